/*
 * Group of modifiers with an Int type and layout; the limits, defaults and minimum count may each
 * be null.
 */
package live.dots.model.item.modifiers

data class ModifierGroup(
    val id: String,
    val name: String,
    val type: Int,
    val modifiers: List<Modifier>,
    val displayType: Int,
    val displayPreviewLimit: Int?,
    val modifiersLimit: Int?,
    val modifiersLayout: Int,
    val defaultModifiers: List<String>?,
    val minModifiers: Int?
)
