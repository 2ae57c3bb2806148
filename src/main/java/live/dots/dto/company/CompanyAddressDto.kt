/*
 * Company address title, optional location and a polygon of positions.
 */
package live.dots.dto.company

import live.dots.dto.address.PositionDto

data class CompanyAddressDto(
    val id: String,
    val title: String,
    val location: PositionDto?,
    val polygon: List<PositionDto>
)
