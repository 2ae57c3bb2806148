/*
 * Saved address with numeric type, city, optional street parts and position; inCityPolygon is
 * always sent, while position may be null.
 */
package live.dots.dto.address

data class UserAddressDto(
    val id: String,
    val title: String?,
    val type: Int,
    val cityId: String,
    val cityName: String?,
    val street: String?,
    val house: String?,
    val flat: String?,
    val stage: String?,
    val note: String?,
    val position: PositionDto?,
    val inCityPolygon: Boolean
)
