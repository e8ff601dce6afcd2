/*
 * Room row in the categories table with an explicit Int key, where icon may be null.
 */
package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class CategoryEntity(@PrimaryKey val id: Int, val slug: String, val namePl: String, val icon: String?, val sort: Int)
