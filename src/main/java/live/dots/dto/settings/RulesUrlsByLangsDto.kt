/*
 * Wire form of rules page URLs for five language codes, each optional.
 */
package live.dots.dto.settings

data class RulesUrlsByLangsDto(
    val ua: String?,
    val ru: String?,
    val en: String?,
    val fr: String?,
    val pl: String?
)
