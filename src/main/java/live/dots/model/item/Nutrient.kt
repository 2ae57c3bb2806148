/*
 * Nutrient row with a title and optional value100 and valueFull strings.
 */
package live.dots.model.item

data class Nutrient(
    val title: String,
    val value100: String?,
    val valueFull: String?
)
