/*
 * Choice of light or dark theme mode.
 */
package live.dots.model.settings

enum class AppThemeMode {
    LightMode,
    DarkMode
}
