package live.dots.model.company

import java.io.Serializable

import live.dots.model.checkout.CheckoutDeliveryType
import live.dots.model.general.NoticeMessage
import live.dots.model.general.PaymentType
import live.dots.model.general.Promotion

/**
 * Serializable, so every nested type and each concrete list instance must be serializable too, or
 * writing a company fails. Logo, description, time and delivery info, notice, minimum-amount
 * settings and support phones may be null.
 */
data class Company(
    val id: String, // Company id
    val name: String, // Company name
    val url: String, // Url
    val logo: String?, // Logo
    val rating: Double,
    val reviewsCount: Int, // Reviews count
    val showReviews: Boolean,
    val status: Int,
    val description: String?,
    val paymentTypes: List<PaymentType>, // Payment types
    val deliveryTypes: List<CheckoutDeliveryType>, // Delivery types
    val deliveryTime: GeneralInfoData?, // General time info
    val delivery: GeneralInfoData?, // General delivery info
    val promotions: List<Promotion>, // Company promotions
    val noticeMessage: NoticeMessage?, // Notice message
    val addresses: List<CompanyAddress>, // Company addresses
    val schedule: List<Schedule>, // Schedule
    val payForBox: Boolean, // Pay for box property
    val packagePrice: Double, // Package price
    val maxCountInPackage: Int, // Max count of items in package
    val orderMinimumAmountSettings: OrderMinimumAmountSettings?, // Settings for minimum order amount
    val supportPhones: List<String>?
) : Serializable
