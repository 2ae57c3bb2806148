/*
 * Whether company and courier reviews can be left.
 */
package live.dots.dto.order

data class ActiveOrderReviewSettingsDto(
    var companyReviewAvailable: Boolean,
    var courierReviewAvailable: Boolean
)
