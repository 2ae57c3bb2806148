/*
 * City promotion: title, optional image, company, description, expiration string and link data.
 */
package live.dots.dto.city

import live.dots.dto.general.LinkDataDto

data class CityPromotionDto(
    val id: String,
    val image: String?,
    val title: String,
    val companyId: String?,
    val description: String?,
    val expirationTime: String?,
    val linkData: LinkDataDto?
)
