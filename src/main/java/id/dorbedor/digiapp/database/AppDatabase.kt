package id.dorbedor.digiapp.database

import androidx.room.Database
import androidx.room.RoomDatabase
import id.dorbedor.digiapp.database.entities.TrackOrderEn

/** The app's local database: the orders being tracked. AppDatabase_Impl opens and checks it. */
@Database(entities = [TrackOrderEn::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    override fun clearAllTables() {
        assertNotMainThread()
        // This deletes every row but keeps the table and its schema. Calling it on the main thread
        // throws.
        openHelper.writableDatabase.execSQL("DELETE FROM `trackOrder`")
    }
}
