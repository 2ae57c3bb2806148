/*
 * Promotion with a discount, an Int type and a working schedule. workTimeAlwaysOn sits beside the
 * schedule list, and showOnCompany is a separate flag. The link title and URL are optional.
 */
package live.dots.model.general

import live.dots.model.company.Schedule

data class Promotion(
    val id: String,
    val image: String?,
    val title: String,
    val description: String?,
    val expirationTime: String?,
    val workTimeAlwaysOn: Boolean,
    val schedule: List<Schedule>,
    val discount: Double,
    val type: Int,
    val linkTitle: String?,
    val linkUrl: String?,
    val showOnCompany: Boolean
)
