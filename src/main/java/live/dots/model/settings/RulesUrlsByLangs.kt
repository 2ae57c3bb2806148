/*
 * Optional rules URLs for five language codes.
 */
package live.dots.model.settings

data class RulesUrlsByLangs(
    val ua: String?,
    val ru: String?,
    val en: String?,
    val fr: String?,
    val pl: String?
)
