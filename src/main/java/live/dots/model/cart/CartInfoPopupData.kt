/*
 * Cart popup content: a title and a list of messages.
 */
package live.dots.model.cart

data class CartInfoPopupData(
    val title: String,
    val messages: List<String>
)
