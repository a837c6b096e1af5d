/*
 * Room database implementation for a single `trackOrder` table. createOpenHelper builds a
 * RoomOpenHelper around OpenHelperDelegate at schema version 1 with the identity and legacy
 * hashes, sets it as the SQLite open helper's callback, and asks the configured factory for the
 * real helper. The delegate creates the table and records the identity hash, checks the live table
 * against the expected columns, and on open stores the database and starts the invalidation
 * tracker. It forwards create, open and destructive-migration events to each registered callback
 * in mCallbacks, which may be null.
 */
package id.dorbedor.digiapp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {

    class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        OpenHelperDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `trackOrder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiptCode` TEXT, `deliveryStatus` TEXT, `outletName` TEXT, `merchantName` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // This hash must stay equal to the identity hash passed to RoomOpenHelper in
            // createOpenHelper, because Room compares the stored row against it when the database
            // opens.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3724845efb1fffd1da36aa4003214f48')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `trackOrder`");
            // mCallbacks is null when none were registered, so each loop over it is guarded;
            // callbacks hear about the destructive migration only after the table is gone.
            if (AppDatabase_Impl.this.mCallbacks != null) {
                int size = AppDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                }
            }
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            if (AppDatabase_Impl.this.mCallbacks != null) {
                int size = AppDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            // The database is stored and the tracker initialised before callbacks run, so a
            // callback that queries through this instance finds it ready.
            AppDatabase_Impl.this.mDatabase = db;
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (AppDatabase_Impl.this.mCallbacks != null) {
                int size = AppDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                }
            }
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
            // Removes Room's FTS sync triggers so that migration steps can alter tables without
            // them firing.
            DBUtil.dropFtsSyncTriggers(db);
        }

        @Override
        protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            HashMap hashMap = new HashMap(5);
            // Arguments are name, type, not-null, primary-key position and default value: only id
            // is NOT NULL and at key position 1, while the other columns are nullable with
            // position 0.
            hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            hashMap.put("receiptCode", new TableInfo.Column("receiptCode", "TEXT", false, 0, null, 1));
            hashMap.put("deliveryStatus", new TableInfo.Column("deliveryStatus", "TEXT", false, 0, null, 1));
            hashMap.put("outletName", new TableInfo.Column("outletName", "TEXT", false, 0, null, 1));
            hashMap.put("merchantName", new TableInfo.Column("merchantName", "TEXT", false, 0, null, 1));
            // Both empty sets mean the table is expected to have no foreign keys and no indices.
            TableInfo expectedInfo = new TableInfo("trackOrder", hashMap, new HashSet(0), new HashSet(0));
            TableInfo existingInfo = TableInfo.read(db, "trackOrder");
            // Any difference in column names, types, nullability or key position fails validation,
            // and the message lists the expected and the found table side by side.
            if (expectedInfo.equals(existingInfo)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            return new RoomOpenHelper.ValidationResult(false, "trackOrder(id.dorbedor.digiapp.database.entities.TrackOrderEn).\n Expected:\n" + expectedInfo + "\n Found:\n" + existingInfo);
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are mapped, so only changes to `trackOrder` notify
        // observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "trackOrder");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 1 is the schema version, and the last two strings are the
        // identity hash and the legacy hash.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new OpenHelperDelegate(1), "3724845efb1fffd1da36aa4003214f48", "a85901aba670c22d5d9b6909b911feb9");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = builder.build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }
}
