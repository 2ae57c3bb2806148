/*
 * Titles and descriptions of the three welcome screens.
 */
package live.dots.model.settings

data class WelcomeData(
    val firstScreen: ScreenData,
    val secondScreen: ScreenData,
    val thirdScreen: ScreenData
)
