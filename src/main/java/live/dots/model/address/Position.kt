/*
 * Serializable latitude and longitude pair, shared by addresses, cities and routes.
 */
package live.dots.model.address

import java.io.Serializable

data class Position(
    val latitude: Double,
    val longitude: Double
) : Serializable
