/*
 * Company ordering settings for an active order; the interval may be null.
 */
package live.dots.model.order

data class ActiveOrderCompanyInfo(
    val orderingOnTimeType: Int,
    val orderingWorkTimeInterval: Int?
)
