/*
 * Category filter: an id and its display name.
 */
package live.dots.dto.city

data class CategoryFilterDto(
    val id: String,
    val name: String
)
