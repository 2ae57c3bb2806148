/*
 * Which reviews an order allows, with company and courier Int ratings.
 */
package live.dots.model.order

data class ActiveOrderReviewSettings(
    val isCompanyReviewAvailable: Boolean,
    val isCourierReviewAvailable: Boolean,
    val companyRating: Int,
    val courierRating: Int
)
