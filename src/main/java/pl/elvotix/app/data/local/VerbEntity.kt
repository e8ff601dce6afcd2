/*
 * Maps each verbs table row, keyed by id, to a verb's stored forms under snake_case column names.
 */
package pl.elvotix.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isIrregular is kept as an Int, not a Boolean; sort defaults to 0.
 */
@Entity(tableName = "verbs")
data class VerbEntity(
    @PrimaryKey val id: Int,
    val infinitive: String,
    @ColumnInfo(name = "past_simple") val pastSimple: String,
    @ColumnInfo(name = "past_participle") val pastParticiple: String,
    @ColumnInfo(name = "third_person") val thirdPerson: String,
    @ColumnInfo(name = "ing_form") val ingForm: String,
    @ColumnInfo(name = "meaning_pl") val meaningPl: String,
    @ColumnInfo(name = "is_irregular") val isIrregular: Int,
    val sort: Int = 0
)
