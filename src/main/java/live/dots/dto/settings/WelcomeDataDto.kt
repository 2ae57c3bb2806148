/*
 * Wire form of the three welcome screens, each a title and description.
 */
package live.dots.dto.settings

data class WelcomeDataDto(
    val firstScreen: ScreenDataDto,
    val secondScreen: ScreenDataDto,
    val thirdScreen: ScreenDataDto
)
