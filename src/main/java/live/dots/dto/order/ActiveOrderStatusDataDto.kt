/*
 * Order status number and text, with optional time left value, texts and delivery slot.
 */
package live.dots.dto.order

data class ActiveOrderStatusDataDto(
    var id: Int,
    var text: String,
    var timeLeft: Int?,
    var timeLeftText: String?,
    var timeRunOutText: String?,
    var expirationTimeText: String?,
    var slotsDeliveryTime: ActiveOrderSlotsDeliveryTimeDto?
)
