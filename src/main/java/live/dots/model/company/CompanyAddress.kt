/*
 * Company address with a title, an optional position and a polygon of positions.
 */
package live.dots.model.company

import live.dots.model.address.Position

data class CompanyAddress(
    val id: String,
    val title: String,
    val position: Position?,
    val polygon: List<Position>
)
