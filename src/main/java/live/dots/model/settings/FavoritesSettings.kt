/*
 * Entity types and platforms that favourites cover, as strings.
 */
package live.dots.model.settings

data class FavoritesSettings(
    val entityTypes: List<String>,
    val platforms: List<String>
)
