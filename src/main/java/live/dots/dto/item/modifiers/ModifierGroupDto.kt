/*
 * Carries a named group of modifiers, with integer display and layout codes, optional limits and
 * optional default modifier ids.
 */
package live.dots.dto.item.modifiers

data class ModifierGroupDto(
    val id: String,
    val name: String,
    val type: Int,
    val modifiers: List<ModifierDto>,
    val displayType: Int,
    val displayPreviewLimit: Int?,
    val modifiersLimit: Int?,
    val modifiersLayout: Int,
    val defaultModifiers: List<String>?,
    val minModifiers: Int?,
)
