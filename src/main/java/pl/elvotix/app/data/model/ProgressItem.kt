/*
 * One progress entry: a type string and integer id paired with a result string.
 */
package pl.elvotix.app.data.model

data class ProgressItem(
    val type: String,
    val id: Int,
    val result: String,
)
