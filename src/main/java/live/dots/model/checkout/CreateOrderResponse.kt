/*
 * Reply to order creation, carrying only the new order's id.
 */
package live.dots.model.checkout

data class CreateOrderResponse(
    var orderId: String
)
