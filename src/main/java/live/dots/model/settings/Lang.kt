/*
 * One language with its code and locale, plus current and main flags.
 */
package live.dots.model.settings

data class Lang(
    val name: String,
    val code: String,
    val locale: String,
    val isCurrent: Boolean,
    val isMain: Boolean
)
