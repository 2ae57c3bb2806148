/*
 * Payment amounts with the provider; merchantId, token and checkoutUrl may each be null.
 */
package live.dots.dto.checkout

data class OnlinePaymentDataDto(
    var feeAmount: Double,
    var merchantId: String?,
    var orderPrice: Double,
    var token: String?,
    var totalPrice: Double,
    var provider: ProviderDto,
    var checkoutUrl: String?
)
