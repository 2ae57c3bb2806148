/*
 * Item-level promotion rules: discount with optional type and minimum amount; flags for modifiers,
 * packaging, combining and all items; optional condition, order type and delivery type lists.
 * Unlike PromotionDto, its fields are var.
 */
package live.dots.dto.item

import live.dots.dto.company.ScheduleDto

data class ItemPromotionDto(
    var id: String,
    var title: String,
    var image: String?,
    var description: String?,
    var expirationTime: String?,
    var promoLabelText: String?,
    var workTimeAlwaysOn: Boolean,
    var schedule: List<ScheduleDto>,
    var discount: Double,
    var type: Int,
    var discountType: String?,
    var minAmount: Double?,
    var applicableOnModifiers: Boolean,
    var applicableOnPackaging: Boolean,
    var combinableWithOtherDiscounts: Boolean,
    var applicableOnAllItems: Boolean,
    var conditions: List<String>?,
    var orderTypes: List<Int>?,
    var deliveryTypes: List<Int>?
)
