/*
 * Tip settings: status string, optional description, minimum, percent options and amount options.
 */
package live.dots.dto.checkout

data class TipsSettingsDto(
    var status: String,
    var description: String?,
    var minAmount: TipsMinAmountDto,
    var percentOptions: TipsPercentOptionsDto,
    var amountOptions: TipsAmountOptionsDto
)
