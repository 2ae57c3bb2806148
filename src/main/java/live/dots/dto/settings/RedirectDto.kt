/*
 * Wire form of a redirect: an Int code and a target URL.
 */
package live.dots.dto.settings

data class RedirectDto(
    val code: Int,
    val url: String
)
