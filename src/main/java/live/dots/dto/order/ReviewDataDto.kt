/*
 * Rating and message, both optional.
 */
package live.dots.dto.order

data class ReviewDataDto(
    var rating: Int?,
    var message: String?
)
