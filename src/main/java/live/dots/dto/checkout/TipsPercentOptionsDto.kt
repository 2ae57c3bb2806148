/*
 * Tip percent choices, an active flag and custom value permission.
 */
package live.dots.dto.checkout

data class TipsPercentOptionsDto(
    var active: Boolean,
    var customValueAllowed: Boolean,
    var values: List<Int>
)
