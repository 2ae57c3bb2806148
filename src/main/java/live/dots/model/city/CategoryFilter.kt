/*
 * City category filter entry, with a flag marking the main category.
 */
package live.dots.model.city

data class CategoryFilter(
    val id: String,
    val name: String,
    val isMainCategory: Boolean
)
