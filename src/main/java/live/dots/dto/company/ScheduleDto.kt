/*
 * Schedule slot holding start and end both as numbers and as strings.
 */
package live.dots.dto.company

data class ScheduleDto(
    val id: String,
    val start: Int,
    val startTime: String,
    val end: Int,
    val endTime: String,
    val isActive: Boolean
)
