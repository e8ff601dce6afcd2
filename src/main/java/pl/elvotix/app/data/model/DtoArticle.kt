/*
 * Holds one article parsed by Gson, with the JSON key body_html mapped onto bodyHtml.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoArticle(
    val id: Int,
    val slug: String,
    val title: String,
    val excerpt: String?,
    @SerializedName("body_html") val bodyHtml: String?,
    val cover: String?,
    val sort: Int
)
