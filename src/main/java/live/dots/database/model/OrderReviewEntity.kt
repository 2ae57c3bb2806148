/*
 * Company and courier ratings with comments for one order, plus a showCourierRating flag.
 */
package live.dots.database.model

data class OrderReviewEntity(
    var id: String,
    var orderId: String,
    var companyRating: Int,
    var companyComment: String,
    var courierRating: Int,
    var courierComment: String,
    var showCourierRating: Boolean
)
