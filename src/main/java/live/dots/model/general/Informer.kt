/*
 * Informer content: required text, optional icon and colour, and an enabled flag.
 */
package live.dots.model.general

data class Informer(
    val icon: String?,
    val text: String,
    val color: String?,
    val enabled: Boolean
)
