/*
 * Groups one checkout's mutable amounts: price and totals with base counterparts, delivery,
 * cashback, promo deductions, optional taxes and tips, and popups.
 */
package live.dots.model.checkout

/**
 * Taxes, tips, delivery-type discounts and payment commission are nullable, so callers must handle
 * absence.
 */
data class CheckoutPrices(

    var price: Double,
    var basePrice: Double,

    var deliveryPrice: Double,
    var totalPrice: Double,
    var baseTotalPrice: Double,

    var paidByCashbackAmount: Double,
    var totalTaxesAmount: Double?,
    var tipsAmount: Double?,
    var totalPromoDiscountsAmount: Double,

    var isPromocodeApplied: Boolean,

    var popups: List<CheckoutPopupData>,

    var deliveryTypeDiscounts: Map<String, Int>?,
    var paymentCommission: PaymentCommission?
)
