/*
 * Room row in the meta table; k is the primary key and v may be null.
 */
package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "meta")
data class MetaEntity(@PrimaryKey val k: String, val v: String?)
