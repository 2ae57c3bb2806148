/*
 * Pairs a minimum order amount with a flag saying whether it applies.
 */
package live.dots.model.company

data class OrderMinimumAmountSettings(
    val enabled: Boolean,
    val amount: Int
)
