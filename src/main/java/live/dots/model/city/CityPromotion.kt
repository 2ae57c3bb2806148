/*
 * City promotion in which only id and title are required; the company, texts and link may each be
 * null.
 */
package live.dots.model.city

data class CityPromotion(
    val id: String,
    val image: String?,
    val title: String,
    val companyId: String?,
    val description: String?,
    val expirationTime: String?,
    val linkTitle: String?,
    val linkUrl: String?
)
