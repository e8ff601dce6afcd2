/*
 * Batch of progress entries sent together, with an optional settings map that defaults to null.
 */
package pl.elvotix.app.data.model

data class ProgressPush(
    val items: List<ProgressItem>,
    val settings: Map<String, Any?>? = null,
)
