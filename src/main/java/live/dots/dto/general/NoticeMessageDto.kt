/*
 * Notice with an optional title and a required message.
 */
package live.dots.dto.general

data class NoticeMessageDto(
    val title: String?,
    val message: String
)
