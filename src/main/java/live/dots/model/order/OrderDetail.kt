/*
 * Full order view that combines delivery, delivery time, payment, user, price and item data, with
 * an optional review and promo code and promotion texts. Whether to show the reorder button and
 * whether the company is active are held as plain booleans.
 */
package live.dots.model.order

import live.dots.model.company.GeneralInfoData
import live.dots.model.general.PaymentType

data class OrderDetail(
    val id: String,
    val number: String,
    val cityId: String,
    val companyId: String,
    val showReorderButton: Boolean,
    val companyActive: Boolean,
    val completedTime: String?,
    val companyName: String,
    val delivery: OrderDetailDeliveryData,
    val deliveryTime: GeneralInfoData,
    val payment: PaymentType,
    val user: OrderDetailUserData,
    val prices: OrderDetailPricesData,
    val items: List<OrderDetailOrderItem>,
    val review: OrderReview?,
    val promocodeText: String?,
    val promotionText: String?
)
