/*
 * Carries one company's profile, payment, delivery, promotion, address and schedule data as a
 * single immutable value with no logic of its own, so any behavior lives in the code that builds
 * or reads it.
 */
package live.dots.dto.company

import live.dots.dto.checkout.CheckoutDeliveryTypeDto
import live.dots.dto.general.GeneralInfoDataDto
import live.dots.dto.general.NoticeMessageDto
import live.dots.dto.general.PaymentTypeDto
import live.dots.dto.general.PromotionDto

/**
 * As a data class, equality, hashCode and copy compare every field. Nullable fields such as logo
 * or supportPhones may be absent, so a null supportPhones differs from an empty list.
 */
data class CompanyDto(
    val id: String,
    val name: String,
    val logo: String?,
    val url: String,
    val rating: Double,
    val reviewsCount: Int,
    val showReviews: Boolean,
    val status: Int,
    val description: String?,
    val paymentTypes: List<PaymentTypeDto>,
    val deliveryTypes: List<CheckoutDeliveryTypeDto>,
    val deliveryTime: GeneralInfoDataDto?,
    val delivery: GeneralInfoDataDto?,
    val promotions: List<PromotionDto>,
    val noticeMessage: NoticeMessageDto?,
    val addresses: List<CompanyAddressDto>,
    val schedule: List<ScheduleDto>,
    val payForBox: Boolean,
    val packagePrice: Double,
    val maxCountInPackage: Int,
    val orderMinimumAmountSettings: OrderMinimumAmountSettingsDto?,
    val supportPhones: List<String>?
)
