/*
 * Wire form of a URL lookup: page type, language, optional redirect and the referenced ids.
 */
package live.dots.dto.settings

data class PagesByUrlDto(
    val url: String,
    val type: String,
    val lang: String,
    val redirect: RedirectDto?,
    val entities: EntitiesDto
)
