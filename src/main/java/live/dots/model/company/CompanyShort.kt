/*
 * Holds one company's summary as an immutable value: display texts, rating, payment flags,
 * delivery types, schedule and optional minimum-order settings.
 */
package live.dots.model.company

/**
 * Data class equality compares every field listed here, including lists by content.
 */
data class CompanyShort(
    val id: String,
    val name: String,
    val image : String?,
    val rating: Double,
    val status: Int,
    val deliveryTimeText : String?,
    val deliveryPriceText: String?,
    val promoLabelText: String?,
    val availableDeliveryTypes: List<Int>,
    val isOnlinePaymentActive: Boolean,
    val isTerminalPaymentActive: Boolean,
    val specializedCityCategoryIds: List<String>,
    val schedule: List<Schedule>,
    val cityUrl: String?,
    val orderMinimumAmountSettings: OrderMinimumAmountSettings?
)
