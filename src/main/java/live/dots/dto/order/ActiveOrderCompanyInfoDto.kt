/*
 * Numeric ordering-on-time type and an optional work time interval.
 */
package live.dots.dto.order

data class ActiveOrderCompanyInfoDto(
    var orderingOnTimeType: Int,
    var orderingWorkTimeInterval: Int?
)
