/*
 * Wrapper around the optional action params of a push notification.
 */
package live.dots.dto.notification

data class PushNotificationActionDataDto(
    val params: PushNotificationActionParamsDto?
)
