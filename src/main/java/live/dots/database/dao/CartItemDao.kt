/*
 * Room access to cart_items: one-shot suspend reads and writes, plus Flow queries that emit again
 * whenever the table changes.
 */
package live.dots.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import live.dots.database.model.CartItemEntity

@Dao
interface CartItemDao {

    @Query("SELECT * FROM cart_items")
    suspend fun getAll(): List<CartItemEntity>

    /**
     * SUM over an empty table yields NULL, hence Int? rather than zero.
     */
    @Query("SELECT SUM(count) FROM cart_items")
    suspend fun getCountOfItems(): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: CartItemEntity)

    /**
     * Matches rows by cartId; a cartId not in the table changes nothing.
     */
    @Update
    suspend fun update(item: CartItemEntity)

    @Delete
    suspend fun delete(items: List<CartItemEntity>)

    @Query("SELECT * FROM cart_items")
    fun cartItems(): Flow<List<CartItemEntity>?>

    @Query("SELECT SUM(count) FROM cart_items")
    fun getCountOfItemsInCart(): Flow<Int?>
}
