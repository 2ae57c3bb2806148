/*
 * Link title and url; both may be null.
 */
package live.dots.dto.general

data class LinkDataDto(
    val title: String?,
    val url: String?
)
