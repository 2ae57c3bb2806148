/*
 * Past order summary: title, numeric status, create time, company name.
 */
package live.dots.dto.order

data class ArchivedOrderDto(
    var id: String,
    var title: String,
    var status: Int,
    var createTime: String,
    var companyName: String?
)
