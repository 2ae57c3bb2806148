/*
 * Pairs a custom-delivery-types flag with nullable integer lists for cash, online and terminal
 * payments.
 */
package live.dots.model.checkout

data class PaymentsByDeliveryTypes(
    var customDeliveryTypes: Boolean,
    var forCash: List<Int>?,
    var forOnline: List<Int>?,
    var forTerminal: List<Int>?
)
