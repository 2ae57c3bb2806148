/*
 * Carries checkout appearance settings: form fields, delivery, payment and delivery-time types,
 * hint text and call-button toggles.
 */
package live.dots.dto.checkout.appearance

import live.dots.dto.checkout.CheckoutAppearanceTypeDto

/**
 * Every property is nullable, so any of these settings may be absent and readers must handle null
 * for each.
 */
data class CheckoutDataAppearanceDto(
    val fields: List<FieldDto>?,
    val deliveryTypes: List<CheckoutAppearanceTypeDto>?,
    val freeDeliveryHintEnabled: Boolean?,
    val restFieldEnabled: Boolean?,
    val paymentTypes: List<CheckoutAppearanceTypeDto>?,
    val textHint: String?,
    val deliveryTimeTypes: List<AppearanceDeliveryTimeTypeDto>?,
    val showOrderConfirmationCallButton: Boolean?,
    val orderConfirmationCallButtonDefaultValue: Boolean?
)
