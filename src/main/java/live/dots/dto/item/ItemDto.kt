/*
 * Carries one item's data as a plain Kotlin data class, with no behavior beyond the generated
 * equals, hashCode, copy and toString.
 */
package live.dots.dto.item

/**
 * Every property is a var, so copies can change. Description, image, measureText,
 * modifierGroupsIds, promoLabelText and nutrientsDataTitle accept null; the other lists cannot be
 * null, though they may be empty.
 */
data class ItemDto(
        var id: String,
        var name: String,
        var url: String,
        var isAvailableToOrder: Boolean,
        var companyCategoryId: String,
        var description: String?,
        var image: String?,
        var measureText: String?,
        var price: Double,
        var packagePrice: Double,
        var maxCountPositionsInPackage: Int,
        var modifierGroupsIds: List<String>?,
        var promotionsIds: List<String>,
        var promoLabelText: String?,
        var nutrientsDataTitle: String?,
        var nutrientsData: List<NutrientDto>,
        var foodTypes: List<String>
)
