/*
 * Wire form of one welcome screen's title and description.
 */
package live.dots.dto.settings

data class ScreenDataDto(
    val title: String,
    val description: String
)
