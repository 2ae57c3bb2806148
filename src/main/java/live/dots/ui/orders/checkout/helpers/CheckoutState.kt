/*
 * Holds the mutable checkout values in one place: amounts, tip settings, promocode flags, delivery
 * and payment choices, and the raw text of the form fields. It has no methods, so callers read and
 * write every field directly, and nothing keeps the amounts consistent with each other.
 */
package live.dots.ui.orders.checkout.helpers

import live.dots.model.address.UserAddress
import live.dots.model.general.PaymentType

class CheckoutState {
    var price: Double = 0.0
    var basePrice = 0.0
    var deliveryPrice: Double = 0.0
    var totalPrice: Double = 0.0
    var baseTotalPrice = 0.0
    var paidByCashbackAmount: Double = 0.0
    var totalPromoDiscountsAmount: Double = 0.0

    /**
     * Taxes, tips and commission default to null rather than zero, so an amount that was never set
     * can be told apart from a zero amount.
     */
    var totalTaxesAmount: Double? = null
    var tipsAmount: Double? = null
    var commisionAmount: Double? = null
    var commisionText: String? = null

    var isTipsRequired: Boolean = false
    var minTipValue = 0
    var tipType: String? = null
    var selectedTipValue: Int? = null
    var customTipValue: String? = null

    var promocode: String = ""
    var isPromocodeApplied: Boolean = false
    var isGeneralPopupShown: Boolean = false
    /**
     * Defaults to true, unlike the other flags here, which start as false.
     */
    var shouldReloadPrices: Boolean = true

    var shouldShowWeightItemPopup = false
    var doNotCallForConfirmation: Boolean = false

    var userAddress: UserAddress? = null
    var companyAddressId: String? = null
    var dayForDelivery: Int? = null
    var timeForDelivery: Int? = null
    var deliveryType: Int = 0

    var paymentTypes: MutableList<PaymentType> = mutableListOf()
    var paymentType: Int = 0
    var deliveryTimeType: String = "unknown"

    //Fields
    var addressNote: String = ""

    var flat = ""
    var stage = ""
    var tableNumber = ""
    var roomNumber = ""
    var username = ""
    var phone = ""
    var maskedPhone = ""
    var phoneMask = ""
    var peopleCount = ""
    var note = ""
    var change = ""
}
