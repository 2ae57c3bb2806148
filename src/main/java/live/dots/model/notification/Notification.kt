/*
 * User notification with a read flag and sent time, plus an optional image, order id and link.
 */
package live.dots.model.notification

data class Notification(
    val id: String,
    val title: String,
    val text: String,
    val image: String?,
    val sentAt: String,
    val isRead: Boolean,
    val orderId: String?,
    val urlTitle: String?,
    val url: String?
)
