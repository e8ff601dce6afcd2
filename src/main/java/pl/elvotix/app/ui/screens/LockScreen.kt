/*
 * Lock screen. It opens a biometric prompt on entry and again on each button press. Only a
 * successful authentication does anything: it calls vm.unlock(). Errors and failed attempts fall
 * to AuthenticationCallback's empty default methods, so the screen stays up until a later attempt
 * succeeds.
 */
package pl.elvotix.app.ui.screens

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import pl.elvotix.app.ui.AppViewModel

/**
 * Shown instead of everything else while vm.locked; a successful fingerprint calls vm.unlock().
 */
@Composable
fun LockScreen(vm: AppViewModel, activity: FragmentActivity) {
    // Asks once on entry; the button asks again after a cancel or failure.
    LaunchedEffect(Unit) { showPrompt(vm, activity) }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("\uD83D\uDD12 Aplikacja zablokowana", style = MaterialTheme.typography.headlineSmall)
        // Each press builds and shows a new prompt through showPrompt.
        Button(onClick = { showPrompt(vm, activity) }) { Text("Odblokuj odciskiem palca") }
    }
}

private fun showPrompt(vm: AppViewModel, activity: FragmentActivity) {
    // A new BiometricPrompt is made per call, bound to the activity. Callbacks run on the main
    // executor, so vm.unlock() is called on the main thread.
    val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                vm.unlock()
            }
        })
    // The prompt accepts only strong biometrics. With device credentials not allowed, the builder
    // requires the negative button text set here.
    val info = BiometricPrompt.PromptInfo.Builder()
        .setTitle("Odblokuj aplikację")
        .setNegativeButtonText("Anuluj")
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
    prompt.authenticate(info)
}
