/*
 * Wire form listing the entity types and platforms that favourites apply to.
 */
package live.dots.dto.settings

data class FavoritesSettingsDto(
    val entityTypes: List<String>,
    val platforms: List<String>
)
