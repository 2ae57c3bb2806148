/*
 * Ids of favourite companies and favourite items, as two plain string lists.
 */
package live.dots.model.favorites

data class UserFavorites(
    val companies: List<String>,
    val items: List<String>
)
