/*
 * Action params holding only an optional orderId.
 */
package live.dots.dto.notification

data class PushNotificationActionParamsDto(
    val orderId: String?
)
