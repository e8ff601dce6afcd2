/*
 * Unit tests of Srs.apply, the step that updates a word's progress after each answer. They cover
 * box steps and intervals, the box and ease caps, resets after failures and how "review" answers
 * move the box.
 */
package pl.elvotix.app.srs

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.elvotix.app.data.local.ProgressEntity

class SrsTest {
    /**
     * The fold starts from null, as for a word with no progress, and applies each answer to word 1
     * in order.
     */
    private fun answers(vararg results: String): ProgressEntity =
        results.fold(null as ProgressEntity?) { cur, r -> Srs.apply(cur, "word", 1, r) }!!

    @Test fun knownStepsUpABoxAndIsMasteredFromBoxFour() {
        val three = answers("known", "known", "known")
        // Three "known" answers reach box 3 with a 7-day interval and are still "learning".
        assertEquals(listOf(3, 7, "learning"), listOf(three.box, three.intervalDays, three.status))
        val four = Srs.apply(three, "word", 1, "known")
        // The fourth "known" reaches box 4, the first mastered box, with a 16-day interval.
        assertEquals(listOf(4, 16, "mastered", 4), listOf(four.box, four.intervalDays, four.status, four.correctCount))
        assertEquals(Srs.today(), four.lastReviewedAt)
    }

    @Test fun boxAndEaseStopAtTheirCaps() {
        // Ten "known" answers stop at box 7 and 180 days, with ease capped at 3.0.
        val p = answers(*Array(10) { "known" })
        assertEquals(listOf(7, 180), listOf(p.box, p.intervalDays))
        assertEquals(3.0f, p.ease, 0.001f)
    }

    @Test fun aFailureResetsTheBoxAndLowersEaseToItsFloor() {
        // Eight "again" answers after two "known" ones reset the box and interval to 0 and drive
        // ease down to 1.3.
        val p = answers("known", "known", *Array(8) { "again" })
        assertEquals(listOf(0, 0, 8, "learning"), listOf(p.box, p.intervalDays, p.wrongCount, p.status))
        assertEquals(1.3f, p.ease, 0.001f)
        assertEquals(Srs.today(), p.dueAt)
    }

    @Test fun reviewHoldsTheBoxBetweenOneAndTwoForOneDay() {
        // A first "review" answer starts at box 1, while a "review" from box 4 drops to box 2 with
        // a one-day interval.
        assertEquals(1, answers("review").box)
        val p = answers("known", "known", "known", "known", "review")
        assertEquals(listOf(2, 1, "review"), listOf(p.box, p.intervalDays, p.status))
    }
}
