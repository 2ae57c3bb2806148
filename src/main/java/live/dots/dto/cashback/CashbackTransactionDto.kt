/*
 * One cashback entry; orderId and note may be null, and type is numeric.
 */
package live.dots.dto.cashback

data class CashbackTransactionDto(
    val title: String,
    val amount: Double,
    val orderId: String?,
    val completedTime: String,
    val note: String?,
    val type: Int
)
