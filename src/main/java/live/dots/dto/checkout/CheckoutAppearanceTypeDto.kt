/*
 * Numeric checkout block type with a status string and a priority number.
 */
package live.dots.dto.checkout

data class CheckoutAppearanceTypeDto(
    var type: Int,
    var status: String,
    var priority: Int
)
