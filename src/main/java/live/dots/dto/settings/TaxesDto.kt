/*
 * Wire form of tax settings, holding only a status string.
 */
package live.dots.dto.settings

data class TaxesDto(
    val status: String
)
