/*
 * Holds only the id of the newly created order.
 */
package live.dots.dto.checkout

data class CreateOrderResponseDto(
    var id: String
)
