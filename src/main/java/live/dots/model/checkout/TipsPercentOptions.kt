/*
 * Tip percentages offered, whether they are active and whether custom values are allowed.
 */
package live.dots.model.checkout

data class TipsPercentOptions(
    var active: Boolean,
    var customValueAllowed: Boolean,
    var values: List<Int>
)
