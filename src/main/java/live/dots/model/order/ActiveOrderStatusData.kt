/*
 * Active order status: Int id and text, with an optional timeLeft value, status texts and delivery
 * slot.
 */
package live.dots.model.order

data class ActiveOrderStatusData(
    val id: Int,
    val text: String,
    val timeLeft: Int?,
    val timeLeftText: String?,
    val timeRunOutText: String?,
    val expirationTimeText: String?,
    val slotsDeliveryTime: ActiveOrderSlotsDeliveryTime?
)
