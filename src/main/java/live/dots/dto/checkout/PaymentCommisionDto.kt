/*
 * Commission given as a percent, an amount and optional text.
 */
package live.dots.dto.checkout

data class PaymentCommisionDto(
    var percent: Double,
    var amount: Double,
    var text: String?
)
