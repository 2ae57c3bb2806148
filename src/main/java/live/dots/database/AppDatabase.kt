/*
 * Room database with a single table, cart_items, whose list and object columns pass through
 * Converters as JSON text. build opens the file dots.db and registers the 3-to-4 migration, after
 * which the cart starts empty.
 */
package live.dots.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import live.dots.database.dao.CartItemDao
import live.dots.database.model.CartItemEntity

@Database(entities = [CartItemEntity::class], version = 4, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun cartItemDao(): CartItemDao

    /** 3 to 4 keeps the schema; cart lines stored by version 3 are dropped. */
    class CartItemsAutoMigration : AutoMigrationSpec {
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            // Runs once the schema step has finished, so the table already exists when it is
            // emptied.
            db.execSQL("DELETE FROM cart_items")
        }
    }

    companion object {
        /**
         * Each call opens a new instance; AppModule keeps a single one as a singleton.
         */
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "dots.db")
                .addMigrations(AppDatabase_AutoMigration_3_4_Impl())
                .build()
    }
}
