/*
 * Modifier with name, optional image, price and nullable count.
 */
package live.dots.dto.item.modifiers

data class ModifierDto(
    val id: String,
    val name: String,
    val image: String?,
    val price: Double,
    val count: Int?
)
