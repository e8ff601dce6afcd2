/*
 * Declares the Room database with fourteen entity tables and hands out four DAOs from one
 * process-wide instance. get() uses double-checked locking on a volatile field, so concurrent
 * callers build at most one database, bound to the application context. Upgrading from an older
 * schema version with no migration path drops and recreates all tables, discarding the stored
 * rows.
 */
package pl.elvotix.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        CategoryEntity::class, LevelEntity::class, WordEntity::class, PhraseEntity::class,
        VerbEntity::class, TenseEntity::class, ExampleEntity::class,
        LessonEntity::class, ArticleEntity::class,
        ProgressEntity::class, AttemptEntity::class, CompletionEntity::class, PendingEntity::class,
        MetaEntity::class
    ],
    version = 2,
    exportSchema = false
)
abstract class EduDatabase : RoomDatabase() {
    abstract fun content(): ContentDao
    abstract fun meta(): MetaDao
    abstract fun progress(): ProgressDao
    abstract fun pending(): PendingDao

    companion object {
        @Volatile private var INSTANCE: EduDatabase? = null
        fun get(ctx: Context): EduDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(ctx.applicationContext, EduDatabase::class.java, "elvotix.db")
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
        }
    }
}
