/*
 * Checkout popup content with an Int type and an accept button flag.
 */
package live.dots.model.checkout

data class CheckoutPopupData(
    var acceptButtonShow: Boolean,
    var title: String,
    var message: String,
    var type: Int
)
