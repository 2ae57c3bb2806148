/*
 * Provider settings: nullable keys and ids plus per-platform integration settings.
 */
package live.dots.dto.checkout

data class ProviderDataDto(
    var publishable_key: String?,
    var fondyMerchantId: String?,
    var payeeId: String?,
    var paymentPlatformSettings: PaymentPlatformSettingsDto
)
