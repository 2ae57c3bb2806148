/*
 * Notice with a required message and an optional title.
 */
package live.dots.model.general

data class NoticeMessage(
    val title: String?,
    val message: String
)
