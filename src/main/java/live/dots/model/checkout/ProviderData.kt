/*
 * Provider-specific keys and ids, all optional, plus per-platform integration settings.
 */
package live.dots.model.checkout

data class ProviderData(
    var publishable_key: String?,
    var fondyMerchantId: String?,
    var payeeId: String?,
    var paymentPlatformSettings: PaymentPlatformSettings
)
