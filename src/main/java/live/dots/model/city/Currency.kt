/*
 * Currency as a formatted string and a token string.
 */
package live.dots.model.city

data class Currency(
    val formatted: String,
    val token: String
)
