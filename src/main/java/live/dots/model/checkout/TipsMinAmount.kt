/*
 * Minimum tip, given both as an Int amount and an Int percent.
 */
package live.dots.model.checkout

data class TipsMinAmount(
    var amount: Int,
    var percent: Int
)
