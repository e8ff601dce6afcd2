package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A table the database declares; nothing reads or writes it yet. */
@Entity(tableName = "attempts")
data class AttemptEntity(@PrimaryKey val id: Long)
