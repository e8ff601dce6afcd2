/*
 * Robolectric tests of learning against the stub server, each starting from a new account and
 * database. They check which words each session mode returns, drive a level session through the
 * Compose screen with speech, and check the reports after mastery. signUp must run before launch
 * or any repository query, because registering is what syncs the ten stub words into the database.
 */
package pl.elvotix.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearnTest : AppTest() {
    @Test fun eachModeLoadsItsWords() = runBlocking {
        signUp()
        val repo = app.repo
        // A new account sees every synced word as new, ids 1 to 10.
        assertEquals((1..10).toSet(), repo.sessionNew(20).map { it.id }.toSet())
        assertEquals(setOf(1, 2, 3, 4), repo.sessionLevel(1, 20).map { it.id }.toSet())
        assertEquals(setOf(6, 7, 8), repo.sessionCategory(2, 20).map { it.id }.toSet())
        // With no answers recorded yet, nothing is due for review.
        assertEquals(emptyList<Int>(), repo.sessionReview(20).map { it.id })
        repo.recordAnswer("word", 5, "again")
        // Four "known" answers take word 6 to box 4, which SrsTest shows is mastered with a 16-day
        // interval, so it is not due.
        repeat(4) { repo.recordAnswer("word", 6, "known") }
        // Word 5, answered "again", drops to box 0 and is due today, so it is the only review
        // word.
        assertEquals(listOf(5), repo.sessionReview(20).map { it.id })
        assertEquals(1, repo.stats().due)
        assertEquals(false, repo.sessionNew(20).any { it.id == 6 })
        // Word 6 has been answered, and it comes after the unanswered words of level 2.
        assertEquals(6, repo.sessionLevel(2, 20).last().id)
    }

    @Test fun aLevelSessionSpeaksGradesAndSendsItsAnswers() {
        signUp()
        launch()
        val speech = speechReady()
        rule.waitText("A1 · Początkujący")
        rule.onNodeWithText("A1 · Początkujący").performScrollTo().performClick()
        // Level 1 holds four words, so the counter starts at 1 of 4.
        rule.waitText("1 / 4")
        val words = runBlocking { app.repo.sessionLevel(1, 20) }
        repeat(4) { i ->
            val w = words.first { rule.onAllNodesWithText(it.pl).fetchSemanticsNodes().isNotEmpty() }
            // Tapping the Polish word reveals the English one and speaks it, which needs
            // speechReady above.
            rule.onNodeWithText(w.pl, useUnmergedTree = true).performClick()
            rule.waitText(w.en)
            assertEquals(w.en, speech.lastSpokenText)
            rule.onNodeWithText("✓ Wiem!").performClick()
            // The answer is stored asynchronously, so the test waits until the progress row
            // exists.
            rule.waitFor { runBlocking { app.repo.db.progress().get("word", w.id) } != null }
            val p = runBlocking { app.repo.db.progress().get("word", w.id)!! }
            assertEquals(listOf(1, "learning"), listOf(p.box, p.status))
            // Only after the first answer is the pending queue expected to hold exactly one
            // "known" result.
            if (i == 0) rule.waitFor { runBlocking { app.repo.db.pending().batch().map { it.result } } == listOf("known") }
        }
        rule.waitText("🎉 Gotowe!")
        // All four answers must reach the server, each at box 1 with one correct answer.
        rule.waitFor { Stub.progress(email).count { it.box == 1 && it.correctCount == 1 } == 4 }
    }

    @Test fun reportsCountAWordAsKnownOnceItIsMastered() {
        signUp()
        // Four "known" answers master word 2, so 1 of the 10 words counts as known, which is 10%.
        runBlocking { repeat(4) { app.repo.recordAnswer("word", 2, "known") } }
        launch()
        rule.onNodeWithText("Raporty").performScrollTo().performClick()
        rule.waitText("1 / 10 słów")
        rule.onNodeWithText("Postęp słownictwa: 10%").assertExists()
    }
}
