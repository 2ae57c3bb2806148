/*
 * Groups the checkout options and settings (addresses, payment and delivery types, times,
 * schedule, phone format, cashback, tips) in one data class.
 */
package live.dots.dto.checkout

import live.dots.dto.address.UserAddressDto
import live.dots.dto.general.PaymentTypeDto
import live.dots.dto.settings.GdprDataDto

/**
 * Only cashbackInfoText and tipsSettings may be null; every property is a var, so the generated
 * equals and hashCode change when a field is reassigned.
 */
data class CheckoutInfoDto(
    var nonDeliveryCompanyAddressesData: CheckoutCompanyAddressesDataDto,
    var timeForGetting: CheckoutTimesForGettingDto,
    var paymentTypes: List<PaymentTypeDto>,
    var userAddresses: List<UserAddressDto>,
    var deliveryTypes: List<CheckoutDeliveryTypeDto>,
    var deliveryTimeTypes: List<DeliveryTimeTypeDto>,
    var userAvailableCashbackBalance: Double,
    var cashbackInfoText: String?,
    var phoneMask: String,
    var phoneDigitsCount: Int,
    var gdpr: GdprDataDto,
    var tipsSettings: TipsSettingsDto?,
    var deliverySchedule: List<CheckoutDeliveryScheduleDto>,
    var paymentsByDeliveryTypes: PaymentsByDeliveryTypesDto,
)
