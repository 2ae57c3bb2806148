/*
 * Both price methods call getPromotion, which totals the cart at full price and keeps the item's
 * promotions that pass every test. It picks the largest by getDiscount on the item's price, and
 * the caller applies it to the base price or to the modifiers. isPromotionActive reads the clock
 * when called, unless a Calendar is passed. The helper keeps no state, so any instance gives the
 * same answers.
 */
package live.dots.utils.helpers.schedulers

import java.util.Calendar
import javax.inject.Inject
import live.dots.model.cart.CartItem
import live.dots.model.company.Schedule
import live.dots.model.item.Item
import live.dots.model.item.ItemPromotion
import live.dots.model.item.modifiers.Modifier

/**
 * Prices of an item under its promotions. A promotion of type 1 (sale) takes its discount off the
 * price (discountType "percent": that share of it, otherwise that amount) when it is on now (always
 * or by its schedule), the delivery type is one of its own (if it names any) and its minimum amount
 * is reached: by the cart's lines at full price, or as the caller says (isCartPriceSatisfied). Of
 * several, the one that takes most off applies.
 */
class PromotionScheduleHelper @Inject constructor() {

    /**
     * One unit of the item without modifiers, its promotion applied; its price when none applies.
     * Below 0 when a fixed discount is more than the price: price 30.0, discount 50.0 give -20.0.
     * promotions: the cart's lines.
     */
    fun getItemBasePromotionPrice(
        promotions: List<CartItem>,
        item: Item,
        isCartPriceSatisfied: Boolean,
        selectedDeliveryType: Int
    ): Double {
        val promotion = getPromotion(promotions, item, isCartPriceSatisfied, selectedDeliveryType)
        // With no promotion the discount is 0, leaving the plain price.
        return item.price - (promotion?.let { getDiscount(it, item.price) } ?: 0.0)
    }

    /**
     * One unit's modifiers, at each price times its count, the item's promotion applied when it
     * applies on modifiers: a percent discount takes its share, a fixed one what is left of it
     * after the item's price. Modifiers 20.0 at price 30.0: 10 % gives 18.0, 40.0 off gives 10.0.
     */
    fun getItemModifiersPromoPrice(
        cartItems: List<CartItem>,
        modifiers: List<Modifier>,
        item: Item,
        isCartPriceSatisfied: Boolean,
        selectedDeliveryType: Int
    ): Double {
        // The modifiers at full price, before any promotion.
        val modifiersPrice = modifiers.sumOf { it.price * it.count }
        val promotion = getPromotion(cartItems, item, isCartPriceSatisfied, selectedDeliveryType)
        // A promotion that does not apply on modifiers leaves them at full price, even while it
        // discounts the item.
        if (promotion == null || !promotion.applicableOnModifiers) return modifiersPrice
        return if (promotion.discountType == DISCOUNT_PERCENT) {
            modifiersPrice - getDiscount(promotion, modifiersPrice)
        } else {
            // The fixed discount first goes against the item's price, and only its remainder comes
            // off here. The amount is thus taken once across base and modifiers.
            modifiersPrice - (promotion.discount - item.price).coerceAtLeast(0.0)
        }
    }

    /** Whether a promotion is on now: always, or by one of its schedules. */
    fun isPromotionActive(promotion: ItemPromotion, now: Calendar = Calendar.getInstance()) =
        promotion.workTimeAlwaysOn || promotion.schedule.any { isScheduleActive(it, now) }

    /**
     * start and end: days of the week (1 Monday to 7 Sunday), startTime and endTime: "HH:mm"; an
     * end time of "00:00" is the end of the day.
     */
    private fun isScheduleActive(schedule: Schedule, now: Calendar): Boolean {
        // Calendar counts from Sunday = 1; this maps Monday to 1 and Sunday to 7. Monday gives (2
        // + 5) % 7 + 1 = 1, and Sunday gives (1 + 5) % 7 + 1 = 7.
        val day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        // Zero-padded "HH:mm" strings sort as text in time order, so the checks below compare
        // strings.
        val time = "%02d:%02d".format(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        // An end of "00:00" would come before every time. "24:00" sorts after all of them, so
        // 23:30 still counts as inside.
        val endTime = if (schedule.endTime == "00:00") "24:00" else schedule.endTime
        // Days are inclusive at both ends; the start time is inclusive and the end time exclusive.
        return schedule.isActive && day in schedule.start..schedule.end &&
            time >= schedule.startTime && time < endTime
    }

    private fun getPromotion(
        cartItems: List<CartItem>,
        item: Item,
        isCartPriceSatisfied: Boolean,
        selectedDeliveryType: Int
    ): ItemPromotion? {
        // Every cart line at full price, modifiers included, to be compared with each promotion's
        // minimum.
        val cartPrice = cartItems.sumOf { line ->
            (line.item.price + (line.modifiers?.sumOf { it.price * it.count } ?: 0.0)) * line.count
        }
        // Null or empty delivery types mean any type, and a null minAmount means no minimum.
        // maxByOrNull gives null when nothing passes. Percents become amounts on the item's price
        // before comparison, so 10 % of 80.0 (8.0) loses to 25 % (20.0) or to a fixed 10.0.
        return item.promotions.filter { promotion ->
            promotion.type == PROMOTION_TYPE_SALE && isPromotionActive(promotion) &&
                (promotion.deliveryTypes.isNullOrEmpty() || promotion.deliveryTypes.contains(selectedDeliveryType)) &&
                (isCartPriceSatisfied || cartPrice >= (promotion.minAmount ?: 0.0))
        }.maxByOrNull { getDiscount(it, item.price) }
    }

    /**
     * A percent discount is a share of the given price; any other discountType is an amount taken
     * as is.
     */
    private fun getDiscount(promotion: ItemPromotion, price: Double) =
        if (promotion.discountType == DISCOUNT_PERCENT) price * promotion.discount / 100 else promotion.discount

    private companion object {
        /**
         * Only promotions of this type discount; every other type is ignored here.
         */
        const val PROMOTION_TYPE_SALE = 1
        const val DISCOUNT_PERCENT = "percent"
    }
}
