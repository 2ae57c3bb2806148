/*
 * Ids a page lookup refers to; each of the seven may be null.
 */
package live.dots.model.settings

data class Entities(
    val cityId: String?,
    val cityCategoryId: String?,
    val companyId: String?,
    val companyCategoryId: String?,
    val itemId: String?,
    val orderId: String?,
    val promotionId: String?
)
