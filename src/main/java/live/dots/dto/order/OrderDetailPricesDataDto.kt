/*
 * Order money breakdown: base, full, package, delivery, items and check prices, cashback amounts
 * and promo discount; taxes and tips may be null.
 */
package live.dots.dto.order

data class OrderDetailPricesDataDto(
    var totalTaxesAmount: Double?,
    var basePrice: Double,
    var fullPrice: Double,
    var packagePrice: Double,
    var deliveryPrice: Double,
    var receivingCashbackAmount: Double,
    var paidByCashbackAmount: Double,
    var checkPrice: Double,
    var promoCodeDiscountAmount: Double,
    var itemsPrice: Double,
    var tipsAmount: Double?
)
