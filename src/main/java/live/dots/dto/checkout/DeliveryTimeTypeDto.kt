/*
 * Delivery time option: a title and a string type.
 */
package live.dots.dto.checkout

data class DeliveryTimeTypeDto(
    var title: String,
    var type: String
)
