/*
 * One date with the delivery times offered on it, as strings.
 */
package live.dots.model.checkout

data class CheckoutDeliveryTime(
    var date: String,
    var times: List<String>
)
