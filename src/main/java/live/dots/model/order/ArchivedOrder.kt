/*
 * Past order summary: title, Int status, creation time and optional company name.
 */
package live.dots.model.order

data class ArchivedOrder(
    val id: String,
    val title: String,
    val status: Int,
    val createTime: String,
    val companyName: String?
)
