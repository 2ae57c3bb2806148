/*
 * Groups the data a checkout step reads into one class: times and slots split by delivery and
 * non-delivery, delivery and payment types, saved addresses, cashback, phone format, consent data,
 * tips and schedule.
 */
package live.dots.model.checkout

import live.dots.model.address.UserAddress
import live.dots.model.general.PaymentType
import live.dots.model.settings.GdprData

/**
 * All seventeen properties are var, so callers can reassign them after construction. Only
 * cashbackInfoText and tipsSettings accept null.
 */
data class CheckoutInfo(
    var nonDeliveryCompanyAddressesData: CheckoutCompanyAddressesData,
    var timeForGettingDelivery: List<CheckoutDeliveryTime>,
    var timeForGettingNonDelivery: List<CheckoutDeliveryTime>,
    var timeSlotsForGettingDelivery: List<CheckoutDeliveryTime>,
    var timeSlotsForGettingNonDelivery: List<CheckoutDeliveryTime>,
    var deliveryTypes: List<CheckoutDeliveryType>,
    var paymentTypes: List<PaymentType>,
    var userAddresses: List<UserAddress>,
    var deliveryTimeTypes: List<DeliveryTimeType>,
    var userAvailableCashbackBalance: Double,
    var cashbackInfoText: String?,
    var phoneDigitsCount: Int,
    var phoneMask: String,
    var gdpr: GdprData,
    var tipsSettings: TipsSettings?,
    var deliverySchedule: List<CheckoutDeliverySchedule>,
    var paymentsByDeliveryTypes: PaymentsByDeliveryTypes
)
