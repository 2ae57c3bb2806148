/*
 * Fixed tip amounts offered, whether they are active and whether custom values are allowed.
 */
package live.dots.model.checkout

data class TipsAmountOptions(
    var active: Boolean,
    var customValueAllowed: Boolean,
    var values: List<Int>
)
