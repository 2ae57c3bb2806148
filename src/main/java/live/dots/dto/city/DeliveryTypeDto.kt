/*
 * City delivery type: a string id and a title.
 */
package live.dots.dto.city

data class DeliveryTypeDto(
    val id: String,
    val title: String
)
