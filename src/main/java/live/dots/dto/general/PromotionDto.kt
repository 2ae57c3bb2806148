/*
 * Promotion with schedule slots, discount value, numeric type, link data and a showOnCompany flag;
 * image, description, expiration and link data may be null.
 */
package live.dots.dto.general

import live.dots.dto.company.ScheduleDto

data class PromotionDto(
    val id: String,
    val image: String?,
    val title: String,
    val description: String?,
    val expirationTime: String?,
    val workTimeAlwaysOn: Boolean,
    val schedule: List<ScheduleDto>,
    val discount: Double,
    val type: Int,
    val linkData: LinkDataDto?,
    val showOnCompany: Boolean
)
