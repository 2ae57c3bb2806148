/*
 * Payment type as a number with its title.
 */
package live.dots.dto.general

data class PaymentTypeDto(
    val type: Int,
    val title: String
)
