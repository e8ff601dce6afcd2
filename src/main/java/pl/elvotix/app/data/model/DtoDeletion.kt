/*
 * Pairs an entity name with its id, read from the entity_id JSON key.
 */
package pl.elvotix.app.data.model

import com.google.gson.annotations.SerializedName

data class DtoDeletion(
    val entity: String,
    @SerializedName("entity_id") val entityId: Int
)
