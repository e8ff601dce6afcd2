/*
 * Robolectric UI tests of sign-up, sign-in, logout and the fingerprint lock. They use the rule,
 * launch, signUp and stub server from AppTest. Each drives the real screens through their visible
 * Polish labels, then waits for text that only the next screen shows.
 */
package pl.elvotix.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class AuthTest : AppTest() {
    /** Sends the form with [wrong], meets [error], then sends it with the right password to home. */
    private fun refusedThenAccepted(button: String, wrong: String, error: String) {
        // Types into the fields found by their labels, using the test's email and a wrong password
        // first.
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Hasło").performTextInput(wrong)
        rule.onNodeWithText(button).performClick()
        // The refusal has to show before the password is retyped.
        rule.waitText(error)
        // The field is cleared first, so the right password does not append to the wrong one.
        rule.onNodeWithText("Hasło").performTextClearance()
        rule.onNodeWithText("Hasło").performTextInput(PASSWORD)
        rule.onNodeWithText(button).performClick()
        // Home's level cards start with "code · ", so "A1 · " appearing means sign-in reached
        // home.
        rule.waitText("A1 · ", substring = true)
    }

    @Test fun createsAnAccountThatLandsOnHome() {
        launch()
        rule.onNodeWithText("Nie masz konta? Załóż konto").performClick()
        rule.onNodeWithText("Imię").performTextInput("Ala")
        // "abc" has 3 characters, under the 6-character minimum the expected error states.
        refusedThenAccepted("Załóż konto", "abc", "Hasło musi mieć co najmniej 6 znaków.")
        // Checks that the sign-up stored the entered email.
        assertEquals(email, app.repo.prefs.userEmail)
    }

    @Test fun signsInAfterARefusedPassword() {
        // A sign-up followed by logout makes launch() open the sign-in form with an account that
        // exists.
        signUp(); app.repo.logout()
        launch()
        // The stub must answer a wrong password with the generic credentials message.
        refusedThenAccepted("Zaloguj", "wrong-password", "Nieprawidłowy e-mail lub hasło.")
    }

    @Test fun logoutSendsQueuedAnswersUnderTheAccountAndReturnsToSignIn() {
        signUp()
        // The answer is queued locally before the app starts, so only the logout path can send it.
        runBlocking { app.repo.recordAnswer("word", 3, "known") }
        launch()
        rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
        rule.onNodeWithText("Wyloguj").performScrollTo().performClick()
        rule.waitText("Logowanie")
        // Polls the stub until it holds progress for item 3 at box 1 under this email.
        rule.waitFor { Stub.progress(email).any { it.itemId == 3 && it.box == 1 } }
    }

    @Test fun theFingerprintSwitchLocksTheNextStartAndAFingerprintOpensHome() {
        signUp()
        // use() closes the first scenario, so the next launch() is a fresh start that reads the
        // saved switch.
        launch().use {
            rule.onNodeWithText("Ustawienia").performScrollTo().performClick()
            rule.onNodeWithText("Logowanie odciskiem palca").performScrollTo()
            // onNode needs exactly one match, so the settings screen must have a single toggleable
            // node.
            rule.onNode(androidx.compose.ui.test.isToggleable()).performClick()
        }
        launch()
        rule.waitText("Aplikacja zablokowana", substring = true)
        // The shadow completes the open prompt as a success, which reaches
        // onAuthenticationSucceeded and vm.unlock().
        rule.runOnIdle { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        rule.waitText("Poziomy")
        // The sync icon shows that the full home screen is up, not only its level list.
        rule.onNodeWithContentDescription("Synchronizuj").assertExists()
    }
}
