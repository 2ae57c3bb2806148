/*
 * Upgrades the database from schema version 3 to 4 by running only the post-migrate hook of
 * AppDatabase.CartItemsAutoMigration.
 */
package live.dots.database;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_3_4_Impl extends Migration {
  private final AutoMigrationSpec callback;

  public AppDatabase_AutoMigration_3_4_Impl() {
    // Room picks this migration when it opens a version 3 database that the app expects at version
    // 4.
    super(3, 4);
    callback = new AppDatabase.CartItemsAutoMigration();
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    callback.onPostMigrate(db);
  }
}
