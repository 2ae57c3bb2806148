/*
 * Totals a cart for display. getPackagePrice sums the package charges. getPrices adds each line at
 * full price and after promotions, asking PromotionScheduleHelper with the whole cart so that
 * minimum amounts are judged on it. Package charges are never discounted and go into both totals.
 */
package live.dots.utils.helpers

import javax.inject.Inject
import live.dots.ui.models.cart.CartItemModel
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper

/** Sums of the cart's lines. */
class PriceHelper @Inject constructor(private val promotionScheduleHelper: PromotionScheduleHelper) {

    /**
     * Each line's items go in packages of maxCountPositionsInPackage (one package each when that
     * is 0) at the item's packagePrice: 3 items, 2 to a package, at 10.0 give 20.0.
     */
    fun getPackagePrice(items: List<CartItemModel>) = items.sumOf { line ->
        val perPackage = line.item.maxCountPositionsInPackage
        // (count + perPackage − 1) / perPackage rounds up with integer arithmetic. A count of 0
        // gives no packages either way.
        val packages = if (perPackage > 0) (line.count + perPackage - 1) / perPackage else line.count
        packages * line.item.packagePrice
    }

    /**
     * (the total after promotions, or null when they take nothing off; the total), the package
     * included. A line's price after promotions is its base promo price (at least 0) plus its
     * modifiers' promo price, times its count, at least 0: as the cart's rows show it.
     */
    fun getPrices(
        items: List<CartItemModel>,
        isCartPriceSatisfied: Boolean,
        selectedDeliveryType: Int
    ): Pair<Double?, Double> {
        // The raw cart lines, so the promotion helper can total the cart against each promotion's
        // minimum.
        val cartItems = items.map { it.cartItem }
        val packagePrice = getPackagePrice(items)
        var price = packagePrice
        var promoPrice = packagePrice
        items.forEach { line ->
            val modifiers = line.modifiers ?: listOf()
            // Full price: (item price + one unit's modifiers) × count.
            price += line.item.price * line.count + modifiers.sumOf { it.price * it.count } * line.count
            val basePromoPrice = promotionScheduleHelper.getItemBasePromotionPrice(
                cartItems, line.item, isCartPriceSatisfied, selectedDeliveryType
            )
            val modifiersPromoPrice = promotionScheduleHelper.getItemModifiersPromoPrice(
                cartItems, modifiers, line.item, isCartPriceSatisfied, selectedDeliveryType
            )
            // The base is clamped before the modifiers are added, because the modifier price
            // already carries what a fixed discount leaves over. Price 80.0 with 90.0 off and
            // modifiers of 20.0 gives 0 + 10.0 per unit.
            promoPrice += (basePromoPrice.coerceAtLeast(0.0) * line.count + modifiersPromoPrice * line.count)
                .coerceAtLeast(0.0)
        }
        // Compared exactly: when promotions change nothing, the totals are equal and the first
        // part is null.
        return (if (promoPrice != price) promoPrice else null) to price
    }
}
