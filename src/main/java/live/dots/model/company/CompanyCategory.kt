/*
 * Company category; workTime may be null or a list of schedules, and workTimeAlwaysOn is a
 * separate flag.
 */
package live.dots.model.company

data class CompanyCategory(
    val id: String,
    val name: String,
    val url: String,
    val image: String?,
    val displayType: Int,
    val workTimeInfoText: String?,
    val workTimeAlwaysOn: Boolean,
    val workTime: List<CategorySchedule>?
)
