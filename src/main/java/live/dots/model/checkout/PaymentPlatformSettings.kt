/*
 * Online payment integration type, as an Int for each of web, iOS and Android.
 */
package live.dots.model.checkout

data class PaymentPlatformSettings(
    var onlinePaymentIntegrationTypeWeb: Int,
    var onlinePaymentIntegrationTypeIOS: Int,
    var onlinePaymentIntegrationTypeAndroid: Int
)
