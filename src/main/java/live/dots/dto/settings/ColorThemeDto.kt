/*
 * Wire form of one theme's background, block and primary text colours, held as strings.
 */
package live.dots.dto.settings

data class ColorThemeDto(
    val backgroundColor: String,
    val blockColor: String,
    val primaryTextColor: String
)
