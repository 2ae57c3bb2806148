/*
 * Fixed tip amounts, an active flag, and whether custom values are allowed.
 */
package live.dots.dto.checkout

data class TipsAmountOptionsDto(
    var active: Boolean,
    var customValueAllowed: Boolean,
    var values: List<Int>
)
