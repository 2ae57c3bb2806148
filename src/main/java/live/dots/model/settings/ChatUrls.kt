/*
 * Domain form of optional chat links for four messengers.
 */
package live.dots.model.settings

data class ChatUrls(
    val telegram: String?,
    val viber: String?,
    val whatsApp: String?,
    val facebook: String?
)
