/*
 * Privacy data usage mode, kept as a plain string.
 */
package live.dots.model.settings

data class GdprData(
    val privacyDataUsageMode: String
)
