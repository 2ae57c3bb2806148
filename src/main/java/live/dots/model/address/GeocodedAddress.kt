/*
 * Serializable geocoding result: optional city, street and house, a position and a formatted name.
 */
package live.dots.model.address

import java.io.Serializable

data class GeocodedAddress(
    val cityName: String?,
    val street: String?,
    val house: String?,
    val position: Position,
    val formattedName: String
) : Serializable
