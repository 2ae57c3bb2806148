/*
 * Company delivery type: string id, title and numeric type.
 */
package live.dots.dto.company

data class CompanyDeliveryTypeDto(
    val id: String,
    val title: String,
    val type: Int
)
