/*
 * Order price breakdown: base, full, package, delivery, items and check prices, cashback received
 * and spent, and promo code discount. Taxes and tips are nullable.
 */
package live.dots.model.order

data class OrderDetailPricesData(
    val totalTaxesAmount: Double?,
    val basePrice: Double,
    val fullPrice: Double,
    val packagePrice: Double,
    val deliveryPrice: Double,
    val receivingCashbackAmount: Double,
    val paidByCashbackAmount: Double,
    val checkPrice: Double,
    val promoCodeDiscountAmount: Double,
    val itemsPrice: Double,
    val tipsAmount: Double?
)
