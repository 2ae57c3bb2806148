/*
 * One company review: user name, Int rating, optional message and creation time.
 */
package live.dots.model.company

data class CompanyReview(
    val id: String,
    val userName: String,
    val rating: Int,
    val message: String?,
    val createdTime: String
)
