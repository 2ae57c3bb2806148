/*
 * One cashback entry with amount, completion time and Int type, plus optional order id and note.
 */
package live.dots.model.cashback

data class CashbackTransaction(
    val title: String,
    val amount: Double,
    val orderId: String?,
    val completedTime: String,
    val note: String?,
    val type: Int
)
