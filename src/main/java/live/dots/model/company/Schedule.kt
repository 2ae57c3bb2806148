/*
 * Schedule window with Int start and end, their text forms and an active flag.
 */
package live.dots.model.company

data class Schedule(
    val id: String,
    val start: Int,
    val startTime: String,
    val end: Int,
    val endTime: String,
    val isActive: Boolean
)
