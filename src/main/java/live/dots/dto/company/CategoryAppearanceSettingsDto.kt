/*
 * Wraps the numeric display type of a category.
 */
package live.dots.dto.company

data class CategoryAppearanceSettingsDto(
    val displayType: Int
)
