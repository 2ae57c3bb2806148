/*
 * Review with an optional id, a company part and an optional courier part.
 */
package live.dots.dto.order

data class OrderReviewDto(
    var id: String?,
    var companyReview: ReviewDataDto,
    var courierReview: ReviewDataDto?
)
