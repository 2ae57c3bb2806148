/*
 * Two lists of dated time options: delivery and non-delivery.
 */
package live.dots.dto.checkout

data class CheckoutTimesForGettingDto(
    var deliveryTime: List<CheckoutDeliveryTimeDto>,
    var nonDeliveryTime: List<CheckoutDeliveryTimeDto>
)
