/*
 * Promotion attached to an item: discount value and type, an optional minimum amount, and flags
 * for whether it covers modifiers, packaging and all items, and whether it combines with other
 * discounts. Conditions, order types and delivery types may each be null.
 */
package live.dots.model.item

import live.dots.model.company.Schedule

data class ItemPromotion(
    val id: String,
    val title: String,
    val image: String?,
    val description: String?,
    val expirationTime: String?,
    val promoLabelText: String?,
    val workTimeAlwaysOn: Boolean,
    val schedule: List<Schedule>,
    val discount: Double,
    val type: Int,
    val discountType: String,
    val minAmount: Double?,
    val applicableOnModifiers: Boolean,
    val applicableOnPackaging: Boolean,
    val combinableWithOtherDiscounts: Boolean,
    val applicableOnAllItems: Boolean,
    val conditions: List<String>?,
    val orderTypes: List<Int>?,
    val deliveryTypes: List<Int>?
)
