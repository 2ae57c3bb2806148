/*
 * Delivery type a company offers, with an Int type and a selection flag.
 */
package live.dots.model.company

data class CompanyDeliveryType(
    val id: String,
    val title: String,
    val type: Int,
    val isSelected: Boolean
)
