/*
 * Holds a checkout's appearance settings as a data class; every property is nullable, so any
 * setting may be absent and readers must handle null.
 */
package live.dots.model.checkout.appearance

data class CheckoutDataAppearance(
    val fields: List<Field>?,
    val deliveryTypes: List<CheckoutAppearanceType>?,
    val freeDeliveryHintEnabled: Boolean?,
    val restFieldEnabled: Boolean?,
    val paymentTypes: List<CheckoutAppearanceType>?,
    val textHint: String?,
    val deliveryTimeTypes: List<AppearanceDeliveryTimeType>?,
    val showOrderConfirmationCallButton: Boolean?,
    val orderConfirmationCallButtonDefaultValue: Boolean?
)
