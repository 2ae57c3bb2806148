/*
 * Payment commission as a percent and an amount, with optional text.
 */
package live.dots.model.checkout

data class PaymentCommission(
    var percent: Double,
    var amount: Double,
    var text: String?
)
