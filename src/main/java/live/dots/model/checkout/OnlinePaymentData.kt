/*
 * Online payment details: fee, order and total prices, and the provider, with an optional merchant
 * id, token and checkout URL.
 */
package live.dots.model.checkout

data class OnlinePaymentData(
    var feeAmount: Double,
    var merchantId: String?,
    var orderPrice: Double,
    var token: String?,
    var totalPrice: Double,
    var provider: Provider,
    var checkoutUrl: String?
)
