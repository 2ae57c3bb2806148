/*
 * Favorite company ids and favorite item ids, as two lists.
 */
package live.dots.dto.favorites

data class UserFavoritesDto(
    val companies: List<String>,
    val items: List<String>
)
