/*
 * A field name with its status string and priority.
 */
package live.dots.dto.checkout.appearance

data class FieldDto(
    val field: String,
    val status: String,
    val priority: Int
)
