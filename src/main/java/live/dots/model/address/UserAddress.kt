/*
 * Saved address, stored on the device as JSON by AddressRepository; inCityPolygon is its only var,
 * so it can change after construction.
 */
package live.dots.model.address

data class UserAddress(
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
    val position: Position?,
    var inCityPolygon: Boolean
)
