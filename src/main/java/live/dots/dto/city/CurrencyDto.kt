/*
 * Currency as a formatted string and a token string.
 */
package live.dots.dto.city

data class CurrencyDto(
    val formatted: String,
    val token: String
)
