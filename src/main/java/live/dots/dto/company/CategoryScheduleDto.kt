/*
 * Category work-time entry: start and end strings, numeric status.
 */
package live.dots.dto.company

data class CategoryScheduleDto(
    val id: String,
    val start: String,
    val end: String,
    val status: Int
)
