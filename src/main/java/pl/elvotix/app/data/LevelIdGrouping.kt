/*
 * Exposes any word collection as a Kotlin Grouping keyed by levelId, so words with a null levelId
 * share one group.
 */
package pl.elvotix.app.data

import pl.elvotix.app.data.local.WordEntity

// Grupowanie słówek według poziomu
class LevelIdGrouping(private val source: Iterable<WordEntity>) : Grouping<WordEntity, Int?> {
    override fun sourceIterator(): Iterator<WordEntity> = source.iterator()
    override fun keyOf(element: WordEntity): Int? = element.levelId
}
