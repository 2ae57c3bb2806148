/*
 * Company review: user name, rating, optional message, creation time string.
 */
package live.dots.dto.company

data class CompanyReviewDto(
    val id: String,
    val userName: String,
    val rating: Int,
    val message: String?,
    val createdTime: String
)
