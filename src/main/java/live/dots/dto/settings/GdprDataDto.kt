/*
 * Wire form holding the privacy data usage mode as a plain string.
 */
package live.dots.dto.settings

data class GdprDataDto(
    val privacyDataUsageMode: String
)
