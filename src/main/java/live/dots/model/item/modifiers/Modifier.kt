/*
 * Serializable modifier choice; OrderItemModifier keeps only its id and count.
 */
package live.dots.model.item.modifiers

import java.io.Serializable

data class Modifier(
    val id: String,
    val name: String,
    val image: String?,
    val price: Double,
    val count: Int,
    val modifiersGroupId: String,
    val groupType: Int,
    val isSelected: Boolean
) : Serializable
