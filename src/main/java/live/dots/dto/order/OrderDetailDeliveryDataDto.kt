/*
 * Delivery type text and number, with optional address, stage and flat.
 */
package live.dots.dto.order

data class OrderDetailDeliveryDataDto(
    var deliveryTypeText: String,
    var deliveryAddress: String?,
    var deliveryType: Int,
    var deliveryAddressStage: String?,
    var deliveryAddressFlat: String?
)
