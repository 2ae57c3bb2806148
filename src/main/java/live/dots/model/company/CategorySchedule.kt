/*
 * Working time window of a category: start and end strings with an Int status.
 */
package live.dots.model.company

data class CategorySchedule(
    val id: String,
    val start: String,
    val end: String,
    val status: Int
)
