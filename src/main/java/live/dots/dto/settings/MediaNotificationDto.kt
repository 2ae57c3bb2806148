/*
 * Wire form of a media notification: image, name and Int priority, plus optional button and time
 * window.
 */
package live.dots.dto.settings

data class MediaNotificationDto(
    val id: String,
    val buttonLink: String?,
    val buttonName: String?,
    val startTime: String?,
    val endTime: String?,
    val image: String,
    val name: String,
    val priority: Int
)
