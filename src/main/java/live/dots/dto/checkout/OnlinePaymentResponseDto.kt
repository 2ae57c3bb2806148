/*
 * Order id and numeric status; onlinePayment is null when absent.
 */
package live.dots.dto.checkout

data class OnlinePaymentResponseDto(
    var id: String,
    var status: Int,
    var onlinePayment: OnlinePaymentDataDto?
)
