/*
 * Integer online payment integration type per platform: web, iOS, Android.
 */
package live.dots.dto.checkout

data class PaymentPlatformSettingsDto(
    var onlinePaymentIntegrationTypeWeb: Int,
    var onlinePaymentIntegrationTypeIOS: Int,
    var onlinePaymentIntegrationTypeAndroid: Int
)
