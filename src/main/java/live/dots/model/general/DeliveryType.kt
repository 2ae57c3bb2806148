/*
 * Delivery type choice: id, title and whether it is selected.
 */
package live.dots.model.general

data class DeliveryType(
    val id: String,
    val title: String,
    val isSelected: Boolean
)
