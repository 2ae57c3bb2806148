/*
 * Wire form of one language, with its code, locale and current and main flags.
 */
package live.dots.dto.settings

data class LangDto(
    val name: String,
    val code: String,
    val locale: String,
    val isCurrent: Boolean,
    val isMain: Boolean
)
