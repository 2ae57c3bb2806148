/*
 * Wire form of chat links for four messengers, each one optional.
 */
package live.dots.dto.settings

data class ChatUrlsDto(
    val telegram: String?,
    val viber: String?,
    val whatsApp: String?,
    val facebook: String?
)
