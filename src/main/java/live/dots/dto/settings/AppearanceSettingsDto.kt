/*
 * Wire form of appearance settings: a shadow flag plus the colour set.
 */
package live.dots.dto.settings

data class AppearanceSettingsDto(
    val isShadowEnabled: Boolean,
    val colors: ColorSettingsDto
)
