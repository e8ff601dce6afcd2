/*
 * Tests of the settings screen against the stub server. One checks that a saved session size
 * reaches the server, caps the next session and shows again when the screen reopens. The other
 * checks that the speech test buttons use English and Polish voices at the rate set by the first
 * slider.
 */
package pl.elvotix.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    /**
     * The field is matched by its label text together with an editable-text action, so that labels
     * and buttons with the same text are not chosen.
     */
    private val sessionField = hasSetTextAction() and hasText("Sesja (liczba słówek naraz)")

    @Test fun aSavedSessionSizeSetsTheNextSessionAndShowsAgain() {
        signUp()
        val scenario = launch()
        rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
        rule.onNode(sessionField).performTextReplacement("3")
        rule.onNodeWithText("Zapisz ustawienia").performScrollTo().performClick()
        rule.waitText("✅ Zapisano!")
        // Stub.sync reads the account as another device would, which proves the setting was
        // uploaded and not only kept locally.
        assertEquals(3, Stub.sync(email).settings?.sessionSize)
        rule.onNodeWithText("←").performClick()
        rule.waitText("A1 · Początkujący")
        rule.onNodeWithText("A1 · Początkujący").performScrollTo().performClick()
        // Level A1 has four words, so "1 / 3" shows that the saved size caps the session.
        rule.waitText("1 / 3")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
        // The reopened screen may fill its fields asynchronously, so the test waits for a "3"
        // before asserting the field.
        rule.waitFor { rule.onAllNodesWithText("3").fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(sessionField).assert(hasText("3"))
    }

    @Test fun theTestButtonsSpeakInTheirLanguagesAtTheSlidersRate() {
        signUp()
        val scenario = launch()
        val speech = speechReady()
        rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
        // This takes the first node with a progress range, which the test expects to be the rate
        // slider.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.5f) }
        rule.onNodeWithText("Test angielskiego").performScrollTo().performClick()
        assertEquals("The voice is clear and steady.", speech.lastSpokenText)
        assertEquals(Locale.ENGLISH, speech.currentLanguage)
        rule.onNodeWithText("Test polskiego").performClick()
        assertEquals("pl", speech.currentLanguage.language)
        assertEquals(true, speech.lastSpokenText.startsWith("Głos jest"))
        // The slider value must reach the view model's speech rate, and not only the voice sample.
        assertEquals(1.5f, scenario.vm().tts.rate, 0.01f)
    }
}
