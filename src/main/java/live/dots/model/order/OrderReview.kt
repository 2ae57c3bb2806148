/*
 * Company and courier ratings and comments; id may be null, orderId may not.
 */
package live.dots.model.order

data class OrderReview(
    val id: String?,
    val orderId: String,
    val companyRating: Int,
    val companyComment: String,
    val courierRating: Int,
    val courierComment: String,
    val showCourierRating: Boolean
)
