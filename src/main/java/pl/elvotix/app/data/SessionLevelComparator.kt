/*
 * Sorts words whose ids are absent from the known set first (0 before 1), and stable sorts keep
 * the original order within each group.
 */
package pl.elvotix.app.data

import pl.elvotix.app.data.local.WordEntity

class SessionLevelComparator(private val known: HashSet<Int>) : Comparator<WordEntity> {
    override fun compare(a: WordEntity, b: WordEntity): Int {
        val ka = if (known.contains(a.id)) 1 else 0
        val kb = if (known.contains(b.id)) 1 else 0
        return compareValues(ka, kb) // najpierw nieznane
    }
}
