/*
 * Delivery option at checkout: title, price, Int type, and filled and empty icon ids.
 */
package live.dots.model.checkout

data class CheckoutDeliveryType(
    var title: String,
    var price: Double,
    var type: Int,
    var isPeopleCountAvailable: Boolean,
    var iconId: Int,
    var emptyIconId: Int
)
