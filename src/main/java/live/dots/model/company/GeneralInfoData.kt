/*
 * Title with an optional label and description.
 */
package live.dots.model.company

data class GeneralInfoData(
    val title: String,
    val label: String?,
    val description: String?
)
