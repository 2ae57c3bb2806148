/*
 * Holds a compact company record: identity, rating, status and optional display texts, plus its
 * delivery, payment, category and schedule data.
 */
package live.dots.dto.company

import live.dots.dto.general.PaymentTypeDto

/**
 * Delivery types are plain integers, while payment types use PaymentTypeDto objects.
 */
data class CompanyShortDto(
    val id: String,
    val name: String,
    val image: String?,
    val rating: Double,
    val status: Int,
    val deliveryTimeText: String?,
    val deliveryPriceText: String?,
    val promoLabelText: String?,
    val availableDeliveryTypes: List<Int>,
    val availablePaymentTypes: List<PaymentTypeDto>,
    val specializedCityCategoryIds: List<String>,
    val schedule: List<ScheduleDto>,
    val cityUrl: String?,
    val orderMinimumAmountSettings: OrderMinimumAmountSettingsDto?
)
