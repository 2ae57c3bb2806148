/*
 * Groups the checkout form's values in a data class with mutable properties; customTipsValue is
 * the only nullable one.
 */
package live.dots.ui.orders.checkout.helpers

data class FieldsData(
    var name: String,
    var phone: String,
    var promoCode: String,
    var phoneMask: String,
    var peopleCount: String,
    var stage: String,
    var flat: String,
    var roomNumber: String,
    var tableNumber: String,
    var note: String,
    var change: String,
    var addressNote: String,
    var customTipsValue: String?,
    var doNotCallForConfirmation: Boolean
)
