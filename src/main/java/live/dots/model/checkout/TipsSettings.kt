/*
 * Tip configuration: status, optional description, minimum, and the percent and amount options.
 */
package live.dots.model.checkout

data class TipsSettings(
    var status: String,
    var description: String?,
    var minAmount: TipsMinAmount,
    var percentOptions: TipsPercentOptions,
    var amountOptions: TipsAmountOptions
)
