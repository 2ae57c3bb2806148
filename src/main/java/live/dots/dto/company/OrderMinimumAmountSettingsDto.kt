/*
 * Pairs a minimum order amount with a flag switching it on.
 */
package live.dots.dto.company

data class OrderMinimumAmountSettingsDto(
    val enabled: Boolean,
    val amount: Int
)
