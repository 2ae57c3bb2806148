/*
 * Holds a compact company record with rating, status, display texts, delivery and payment options,
 * schedule, favorite flag and minimum-order settings.
 */
package live.dots.database.model

import live.dots.model.company.Schedule

/**
 * As a data class, equality covers every constructor field, including isFavorite, which defaults
 * to false; the minimum-order setting starts disabled with amount 0.
 */
data class CompanyShortEntity(
    var id: String,
    var name: String,
    var image: String?,
    var rating: Double,
    var status: Int,

    var deliveryTimeText: String?,
    var deliveryPriceText: String?,
    var promoLabelText: String?,

    var availableDeliveryTypes: List<Int>,
    val isOnlinePaymentActive: Boolean,
    val isTerminalPaymentActive: Boolean,
    var specializedCityCategoryIds: List<String>,
    val schedule: List<Schedule>,
    val cityUrl: String?,
    var isFavorite: Boolean = false,

    var orderMinimumAmountSettingsEnabled: Boolean = false,
    var orderMinimumAmountSettingsAmount: Int = 0
)
