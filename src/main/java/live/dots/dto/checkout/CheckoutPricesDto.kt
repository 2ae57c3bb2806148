/*
 * Carries a checkout's price amounts, flags and popups as plain mutable data, with no logic of its
 * own.
 */
package live.dots.dto.checkout

data class CheckoutPricesDto(
    var price: Double,
    var basePrice: Double,
    var deliveryPrice: Double,
    var totalPrice: Double,
    var baseTotalPrice: Double,
    var paidByCashbackAmount: Double,
    var totalPromoDiscountsAmount: Double,
    var promoCodeApplied: Boolean,
    var popups: List<CheckoutPopupDataDto>,
    var totalTaxesAmount: Double?,
    var tipsAmount: Double?,
    var deliveryTypeDiscounts: Map<String, Int>?,
    var paymentCommission: PaymentCommisionDto?
)
