/*
 * Delivery option: title, price, numeric type and a people-count availability flag.
 */
package live.dots.dto.checkout

data class CheckoutDeliveryTypeDto(
    var title: String,
    var price: Double,
    var type: Int,
    var isPeopleCountAvailable: Boolean
)
