/*
 * Room row in the articles table with an explicit Int key, where excerpt, body and cover may be
 * null.
 */
package pl.elvotix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "articles")
data class ArticleEntity(@PrimaryKey val id: Int, val slug: String, val title: String, val excerpt: String?, val bodyHtml: String?, val cover: String?, val sort: Int)
