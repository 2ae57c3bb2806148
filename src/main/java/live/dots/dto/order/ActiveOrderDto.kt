/*
 * Carries one active order's number, price, status, payment, delivery type and company details as
 * a data class.
 */
package live.dots.dto.order

import live.dots.dto.checkout.OnlinePaymentDataDto

/**
 * Every field except fullPrice is var and can be reassigned after construction; company name,
 * payment, review settings and company coordinates may be null.
 */
data class ActiveOrderDto(
    var id: String,
    var number: String,
    val fullPrice: Double,
    var companyName: String?,
    var paymentText: String?,
    var reviewSettings: ActiveOrderReviewSettingsDto?,
    var status: ActiveOrderStatusDataDto,
    var showCourierRoute: Boolean,
    var payment: OnlinePaymentDataDto?,
    var deliveryType: Int,
    var companyAddressLongitude: Double?,
    var companyAddressLatitude: Double?,
    var companyInfo: ActiveOrderCompanyInfoDto,
    var orderingOnTimeType: Int,
)
