/*
 * Domain form of appearance: a shadow flag and the colour settings.
 */
package live.dots.model.settings

data class AppearanceSettings(
    val isShadowEnabled: Boolean,
    val colors: ColorSettings
)
