/*
 * One cart line keyed by cartId; modifiers and item persist as JSON through Converters, and count
 * feeds the SUM queries.
 */
package live.dots.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import live.dots.model.item.modifiers.Modifier

@Entity(tableName = "cart_items")
data class CartItemEntity(
    @PrimaryKey var cartId: String,
    var modifiers: List<Modifier>?,
    var count: Int,
    var item: ItemEntity
)
