/*
 * Popup title and message, numeric type, and an accept button visibility flag.
 */
package live.dots.dto.checkout

data class CheckoutPopupDataDto(
    var acceptButtonShow: Boolean,
    var title: String,
    var message: String,
    var type: Int
)
