/*
 * URL lookup result: type, language, optional redirect and entity ids.
 */
package live.dots.model.settings

data class PagesByUrl(
    val url: String,
    val type: String,
    val lang: String,
    val redirect: Redirect?,
    val entities: Entities
)
