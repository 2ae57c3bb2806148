/*
 * Tax settings, holding only a status string.
 */
package live.dots.model.settings

data class Taxes(
    val status: String
)
