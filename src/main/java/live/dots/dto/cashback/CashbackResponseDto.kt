/*
 * Cashback balance with info texts, transaction list, minimum amount and an optional expiration
 * string.
 */
package live.dots.dto.cashback

data class CashbackResponseDto(
    val availableBalance: Double,
    val infoText: String?,
    val rateText: String?,
    val transactions: List<CashbackTransactionDto>,
    val minCashbackAmount: Double,
    val cashbackExpirationTime: String?
)
