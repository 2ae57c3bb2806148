/*
 * Notification with text, optional image, sent time string, read flag and optional action data;
 * linkData is required.
 */
package live.dots.dto.notification

import live.dots.dto.general.LinkDataDto

data class NotificationDto(
    val id: String,
    val title: String,
    val text: String,
    val image: String?,
    val sentAt: String,
    val isRead: Boolean,
    val pushNotificationActionData: PushNotificationActionDataDto?,
    val linkData: LinkDataDto
)
