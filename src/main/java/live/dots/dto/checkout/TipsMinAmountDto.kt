/*
 * Minimum tip given both as an amount and as a percent.
 */
package live.dots.dto.checkout

data class TipsMinAmountDto(
    var amount: Int,
    var percent: Int
)
