/*
 * Order delivery info: type text and Int code, with an optional address, stage and flat.
 */
package live.dots.model.order

data class OrderDetailDeliveryData(
    val deliveryTypeText: String,
    val deliveryAddress: String?,
    val deliveryType: Int,
    val deliveryAddressStage: String?,
    val deliveryAddressFlat: String?
)
