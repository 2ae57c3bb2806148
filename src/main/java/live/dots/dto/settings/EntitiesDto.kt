/*
 * Wire form of the ids a page lookup refers to; any of the seven may be null.
 */
package live.dots.dto.settings

data class EntitiesDto(
    val cityId: String?,
    val cityCategoryId: String?,
    val companyId: String?,
    val companyCategoryId: String?,
    val itemId: String?,
    val orderId: String?,
    val promotionId: String?
)
