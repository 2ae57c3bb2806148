/*
 * Nutrient title with optional value100 and valueFull strings.
 */
package live.dots.dto.item

data class NutrientDto(
    var title: String,
    var value100: String?,
    var valueFull: String?
)
