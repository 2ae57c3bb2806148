/*
 * Data for rebuilding a cart: the company, the ordered lines, popup texts and the company's items.
 */
package live.dots.model.order

import live.dots.model.company.Company

data class RepeatCartData(
    val companyInfo: Company,
    val orderItems: List<RepeatCartOrderItem>,
    val popupData: RepeatCartPopupData,
    val companyItems: RepeatCartCompanyItems
)
