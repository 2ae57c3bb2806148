/*
 * Payment reply: id, Int status and optional online payment details.
 */
package live.dots.model.checkout

data class OnlinePaymentResponse(
    var id: String,
    var status: Int,
    var onlinePayment: OnlinePaymentData?
)
