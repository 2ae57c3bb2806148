/*
 * Latitude and longitude pair used across address, city and courier DTOs.
 */
package live.dots.dto.address

data class PositionDto(
    val latitude: Double,
    val longitude: Double
)
