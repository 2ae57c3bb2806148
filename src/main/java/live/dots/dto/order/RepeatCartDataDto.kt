/*
 * Company info, order items, popup data and company items for repeating a cart.
 */
package live.dots.dto.order

import live.dots.dto.company.CompanyDto

data class RepeatCartDataDto(
    var companyInfo: CompanyDto,
    var orderItems: List<RepeatCartOrderItemDto>,
    var popupData: RepeatCartPopupDataDto,
    var companyItems: RepeatCartCompanyItemsDto
)
