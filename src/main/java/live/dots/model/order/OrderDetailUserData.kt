/*
 * Customer name and phone, with optional wishes and people count.
 */
package live.dots.model.order

data class OrderDetailUserData(
    val name: String,
    val phone: String,
    val wishes: String?,
    val peopleCount: Int?
)
