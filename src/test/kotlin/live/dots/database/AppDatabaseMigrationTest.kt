/*
 * Writes a database file by hand at schema version 3, holding one cart_items row whose item JSON
 * has an older shape. It then opens that file through AppDatabase.build and checks three things:
 * the old row is not carried over, new lines can be written and read back, and the file now
 * reports version 4.
 */
package live.dots.database

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import live.dots.database.model.CartItemEntity
import live.dots.database.model.ItemEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {

    @Test
    fun version3FileUpgradesTo4AndKeepsWorking() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // openOrCreateDatabase does not create missing folders, so the databases directory is made
        // first.
        val file = app.getDatabasePath("dots.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `cart_items` (`cartId` TEXT NOT NULL, `modifiers` TEXT, `count` INTEGER NOT NULL, `item` TEXT NOT NULL, PRIMARY KEY(`cartId`))")
            it.execSQL("INSERT INTO cart_items VALUES ('old', NULL, 2, '{\"itemId\":\"old-format\"}')")
            // Marking the file as version 3 makes the open below an upgrade rather than a fresh
            // create.
            it.version = 3
        }

        val db = AppDatabase.build(app)
        val dao = db.cartItemDao()
        assertEquals(emptyList<CartItemEntity>(), dao.getAll())
        val item = ItemEntity("item-1", "Margherita", "margherita", null, true, "cat-1", null, null, null, 120.0, null,
            0.0, null, 120.0, null, 10.0, 2, emptyList(), emptyList(), emptyList(), null, null, emptyList(), emptyList())
        dao.insert(CartItemEntity("line-1", null, 3, item))
        assertEquals(listOf(CartItemEntity("line-1", null, 3, item)), dao.getAll())
        assertEquals(4, db.openHelper.readableDatabase.version)
        db.close()
    }
}
