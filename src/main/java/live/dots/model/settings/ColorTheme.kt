/*
 * One theme's background, block and primary text colours, as strings.
 */
package live.dots.model.settings

data class ColorTheme(
    val backgroundColor: String,
    val blockColor: String,
    val primaryTextColor: String
)
