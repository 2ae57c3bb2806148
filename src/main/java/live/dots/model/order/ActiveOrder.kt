/*
 * Order in progress: price, status data, review settings and online payment details. Company
 * coordinates come as two separate nullable Doubles, not as a Position. deliveryType and
 * orderingOnTimeType are Int codes.
 */
package live.dots.model.order

import live.dots.model.checkout.OnlinePaymentData

data class ActiveOrder(
    val id: String,
    val number: String,
    val fullPrice: Double,
    val companyName: String?,
    val paymentText: String?,
    val reviewSettings: ActiveOrderReviewSettings?,
    val status: ActiveOrderStatusData,
    val showCourierRoute: Boolean,
    val payment: OnlinePaymentData?,
    val deliveryType: Int,
    val companyAddressLongitude: Double?,
    val companyAddressLatitude: Double?,
    val orderingOnTimeType: Int,
    val companyInfo: ActiveOrderCompanyInfo
)
