/*
 * Title and description of one welcome screen.
 */
package live.dots.model.settings

data class ScreenData(
    val title: String,
    val description: String
)
