/*
 * Title with an optional label and an optional description.
 */
package live.dots.dto.general

data class GeneralInfoDataDto(
    val title: String,
    val label: String?,
    val description: String?
)
