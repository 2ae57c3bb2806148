/*
 * Redirect target URL with its Int code.
 */
package live.dots.model.settings

data class Redirect(
    val code: Int,
    val url: String
)
