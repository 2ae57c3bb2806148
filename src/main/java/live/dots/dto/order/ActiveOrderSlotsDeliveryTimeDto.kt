/*
 * Delivery slot start and end as strings.
 */
package live.dots.dto.order

data class ActiveOrderSlotsDeliveryTimeDto(
    var start: String,
    var end: String
)
