/*
 * Bundles grammar lessons with their examples; both lists default to empty.
 */
package pl.elvotix.app.data.model

data class DtoGrammar(
    val lessons: List<DtoLesson> = emptyList(),
    val examples: List<DtoExample> = emptyList()
)
