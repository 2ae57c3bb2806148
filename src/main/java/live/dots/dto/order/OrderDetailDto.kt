/*
 * Full order view combining delivery, delivery time, payment, user, price and item parts with
 * reorder and company-active flags. review, completedTime and the promo code and promotion texts
 * are the only nullable fields.
 */
package live.dots.dto.order

import live.dots.dto.general.GeneralInfoDataDto
import live.dots.dto.general.PaymentTypeDto

data class OrderDetailDto(
    var id: String,
    var number: String,
    var cityId: String,
    var companyId: String,
    var showReorderButton: Boolean,
    var companyActive: Boolean,
    var completedTime: String?,
    var companyName: String,
    var delivery: OrderDetailDeliveryDataDto,
    var deliveryTime: GeneralInfoDataDto,
    var payment: PaymentTypeDto,
    var user: OrderDetailUserDataDto,
    var prices: OrderDetailPricesDataDto,
    var items: List<OrderDetailOrderItemDto>,
    var review: OrderReviewDto?,
    var promocodeText: String?,
    var promotionText: String?
)
