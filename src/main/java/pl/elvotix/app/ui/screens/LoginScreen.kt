/*
 * Sign-in and sign-up on one screen. The registering flag switches the title, the extra name
 * field, the button label, and whether vm.register or vm.login is called. Both calls get the same
 * onDone callback, which navigates home on success. vm.busy and vm.error come from the view model
 * and drive the spinner, the disabled button and the error line. The typed fields are local state.
 */
package pl.elvotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import pl.elvotix.app.ui.AppViewModel

/**
 * Logowanie albo zakładanie konta; walidację robi serwer, błąd pokazuje vm.error.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(vm: AppViewModel, activity: FragmentActivity, nav: NavController) {
    // Held with plain remember, so the typed values are not kept when the activity is recreated.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    // false = logowanie, true = nowe konto
    var registering by remember { mutableStateOf(false) }

    // On success the login screen is removed from the back stack, so Back leaves the app.
    val onDone: (Boolean) -> Unit = { ok ->
        if (ok) nav.navigate("home") { popUpTo("login") { inclusive = true } }
    }

    // The title follows the mode flag.
    Scaffold(topBar = { TopAppBar(title = { Text(if (registering) "Nowe konto" else "Logowanie") }) }) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The name field shows only in sign-up mode. Its value stays in state after switching
            // back, but vm.login does not receive it.
            if (registering) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Imię") },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            // An email keyboard is shown; the screen does no format checking itself.
            OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("E-mail") },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
            // The password is masked on screen and uses a password keyboard.
            OutlinedTextField(value = password, onValueChange = { password = it }, label = { Text("Hasło") },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
            // Shows whatever message the view model currently holds, above the button.
            vm.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Disabled while a request runs, so it cannot be sent twice.
            Button(
                onClick = {
                    if (registering) vm.register(email, password, name, onDone)
                    else vm.login(email, password, onDone)
                },
                enabled = !vm.busy,
                modifier = Modifier.fillMaxWidth()
            ) {
                // A small spinner replaces the label while the request runs.
                if (vm.busy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text(if (registering) "Załóż konto" else "Zaloguj")
            }
            // Switching mode keeps the email and password already typed.
            TextButton(onClick = { registering = !registering }) {
                Text(if (registering) "Masz konto? Zaloguj się" else "Nie masz konta? Załóż konto")
            }
        }
    }
}
