/*
 * Robolectric tests of the grammar and phrase screens: a lesson's formulas and examples, an
 * unknown slug, and narrowing phrases by a category chip.
 */
package pl.elvotix.app

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.compose.rememberNavController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.elvotix.app.ui.screens.GrammarDetailScreen

@RunWith(RobolectricTestRunner::class)
class ContentScreensTest : AppTest() {
    @Test fun aGrammarLessonShowsItsFormulasAndExamples() {
        signUp()
        launch()
        rule.onNodeWithText("Gramatyka").performScrollTo().performClick()
        // "Past Simple" showing means the lesson list has loaded.
        rule.waitText("Past Simple")
        rule.onNodeWithText("Present Simple").performClick()
        // Matches Labeled's "label text" format.
        rule.waitText("Twierdzenie: I/you/we/they + V; he/she/it + V-s")
        rule.onNodeWithText("Przeczenie:", substring = true).assertExists()
        rule.onNodeWithText("Pytanie:", substring = true).assertExists()
        // performScrollTo fails when the node is absent, so this checks that the example exists.
        rule.onNodeWithText("Do you play tennis?").performScrollTo()
        // An example of another lesson must not show, since examples are loaded by this lesson's
        // id.
        rule.onNodeWithText("We went to Gdańsk last summer.").assertDoesNotExist()
    }

    @Test fun aSlugNoLessonHasShowsItsLine() {
        val scenario = launch()
        val vm = scenario.vm()
        // The content is replaced by the detail screen alone with an unknown slug. The load ends
        // with loaded true and no lesson, which selects the not-found line.
        scenario.onActivity { it.setContent { GrammarDetailScreen(vm, rememberNavController(), "no-such-lesson") } }
        rule.waitText("Nie znaleziono lekcji.")
    }

    @Test fun aCategoryNarrowsThePhrases() {
        signUp()
        launch()
        rule.onNodeWithText("Zwroty").performScrollTo().performClick()
        rule.waitText("Poproszę rachunek.")
        rule.onNodeWithText("Make yourself at home.").assertExists()
        // The note line shows under its phrase.
        rule.onNodeWithText("W restauracji; w USA częściej: check.").assertExists()
        rule.onNodeWithText("Podróże").performClick()
        // Waits up to 10 s, because the phrase list reloads asynchronously after the chip changes
        // selected.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Poproszę rachunek.").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Spóźniłem się na samolot.").assertExists()
        rule.onNodeWithText("Gdzie jest dworzec?").assertExists()
        // A phrase outside the chosen category is gone.
        rule.onNodeWithText("Make yourself at home.").assertDoesNotExist()
    }
}
