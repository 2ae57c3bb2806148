/*
 * Popup content: one title and a list of message lines.
 */
package live.dots.dto.cart

data class CartInfoPopupDataDto(
    val title: String,
    val messages: List<String>
)
