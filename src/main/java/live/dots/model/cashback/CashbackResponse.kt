/*
 * Cashback summary: balance, transaction history and minimum amount, with optional display texts
 * and expiry.
 */
package live.dots.model.cashback

data class CashbackResponse(
    val availableBalance: Double,
    val infoText: String?,
    val rateText: String?,
    val transactions: List<CashbackTransaction>,
    val minCashbackAmount: Double,
    val cashbackExpirationTime: String?
)
