/*
 * Builds two Compose screens on top of the shared AppViewModel: a settings form and a vocabulary
 * progress report. The settings screen holds local state that starts at defaults and is
 * overwritten once from vm.repo meta values. Slider and voice changes are pushed straight to
 * vm.tts as the user makes them, but nothing is stored until the save button runs saveSettings in
 * a coroutine. The report screen asks the view model to refresh when it first appears, then reads
 * vm.stats on every recomposition to work out a known-words percentage. Small private composables
 * supply the titles, back icons and fixed labels.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package pl.elvotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.elvotix.app.ui.AppViewModel

@Composable
private fun settingsTitle() { Text("\u2699\uFE0F") }

@Composable
private fun settingsNavIcon(nav: NavController) {
    // Pops a single back stack entry, so the user returns to whichever screen opened this one.
    IconButton(onClick = { nav.popBackStack() }) { Text("\u2190") }
}

@Composable
private fun settingsWordsLabel() { Text("S\u0142\u00f3wek dziennie") }
@Composable
private fun settingsSessionLabel() { Text("Sesja (liczba s\u0142\u00f3wek naraz)") }

@Composable
private fun settingsTestEnglishLabel() { Text("Test angielskiego") }
@Composable
private fun settingsTestPolishLabel() { Text("Test polskiego") }

@Composable
private fun settingsSaveLabel(saved: Boolean) { Text(if (saved) "\u2705 Zapisano!" else "Zapisz ustawienia") }

@Composable
private fun settingsLogoutLabel() { Text("Wyloguj") }

private fun reportsTitle() { }
@Composable
private fun reportsNavIcon(nav: NavController) {
    IconButton(onClick = { nav.popBackStack() }) { Text("\u2190") }
}

// ---------------- Settings ----------------
@Composable
fun SettingsScreen(vm: AppViewModel, nav: NavController) {
    val scope = rememberCoroutineScope()
    // These defaults match the fallbacks in the LaunchedEffect below, so a missing key shows the
    // same value before and after loading. The goals stay as Strings so the field can hold partial
    // or empty input, and they are saved exactly as typed, with no parsing.
    var wordsPerDay by remember { mutableStateOf("10") }
    var sessionSize by remember { mutableStateOf("20") }
    var rate by remember { mutableStateOf(1.0f) }
    var pitch by remember { mutableStateOf(1.0f) }
    var volume by remember { mutableStateOf(1.0f) }
    // Null means no voice was chosen: the picker shows its placeholder, and the save step leaves
    // the matching key out of the map.
    var enVoice by remember { mutableStateOf<String?>(null) }
    var plVoice by remember { mutableStateOf<String?>(null) }
    var saved by remember { mutableStateOf(false) }

    // A remember with no keys reads the voice lists only once while the screen stays composed, so
    // voices that become available later appear only after the screen is re-entered.
    val enVoices = remember { vm.tts.voicesFor("en") }
    val plVoices = remember { vm.tts.voicesFor("pl") }

    // The Unit key runs this once when the screen enters composition, not on every recomposition.
    // It only fills local state and does not push the loaded rate, pitch or voices to vm.tts the
    // way the slider callbacks do. A stored value that fails toFloatOrNull falls back to 1.0.
    LaunchedEffect(Unit) {
        wordsPerDay = vm.repo.meta("words_per_day") ?: "10"
        sessionSize = vm.repo.meta("session_size") ?: "20"
        rate = vm.repo.meta("tts_rate")?.toFloatOrNull() ?: 1.0f
        pitch = vm.repo.meta("tts_pitch")?.toFloatOrNull() ?: 1.0f
        volume = vm.repo.meta("tts_volume")?.toFloatOrNull() ?: 1.0f
        enVoice = vm.repo.meta("tts_en_voice")
        plVoice = vm.repo.meta("tts_pl_voice")
    }

    Scaffold(topBar = { TopAppBar(title = { settingsTitle() }, navigationIcon = { settingsNavIcon(nav) }) }) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Goals
            Text("\uD83C\uDFAF Cele nauki", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = wordsPerDay, onValueChange = { wordsPerDay = it },
                label = { settingsWordsLabel() },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = sessionSize, onValueChange = { sessionSize = it },
                label = { settingsSessionLabel() },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            Spacer(Modifier.height(20.dp))
            // TTS
            Text("\uD83D\uDD0A Wymowa", fontWeight = FontWeight.Bold)
            Text("Szybko\u015b\u0107: ${"%.1f".format(rate)}")
            // Each slider writes local state, which drives the label, and also vm.tts, so the test
            // buttons use the new value before it is saved. The label uses String.format with the
            // default locale, so its decimal separator can differ from the dot stored on save; for
            // example, 1.04 displays as 1.0.
            Slider(value = rate, onValueChange = { rate = it; vm.tts.rate = it }, valueRange = 0.5f..2.0f)
            Text("Wysoko\u015b\u0107: ${"%.1f".format(pitch)}")
            Slider(value = pitch, onValueChange = { pitch = it; vm.tts.pitch = it }, valueRange = 0.5f..2.0f)
            // Volume runs from 0 to 1 but is shown as a whole percentage: 0.75 displays as 75%.
            Text("G\u0142o\u015bno\u015b\u0107: ${"%.0f".format(volume * 100)}%")
            Slider(value = volume, onValueChange = { volume = it; vm.tts.volume = it }, valueRange = 0f..1f)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The test phrases use whatever rate, pitch, volume and voice vm.tts holds right
                // now, including changes that have not been saved.
                OutlinedButton(onClick = { vm.tts.speak("The voice is clear and steady.", "en") }) { settingsTestEnglishLabel() }
                OutlinedButton(onClick = { vm.tts.speak("G\u0142os jest wyra\u017an\u0105 głos jest stabiln\u0105.", "pl") }) { settingsTestPolishLabel() }
            }
            Spacer(Modifier.height(8.dp))
            // Voice pickers
            VoicePicker("G\u0142os angielski", enVoices, enVoice) { enVoice = it; vm.tts.enVoiceName = it }
            Spacer(Modifier.height(8.dp))
            VoicePicker("G\u0142os polski", plVoices, plVoice) { plVoice = it; vm.tts.plVoiceName = it }

            Spacer(Modifier.height(20.dp))
            // Biometric toggle
            Text("\uD83D\uDD12 Bezpiecze\u0144stwo", fontWeight = FontWeight.Bold)
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Logowanie odciskiem palca", modifier = Modifier.weight(1f))
                // Unlike the other settings, the switch calls vm.setBiometric as soon as it is
                // toggled, without waiting for the save button.
                Switch(
                    checked = vm.biometricEnabled,
                    onCheckedChange = { vm.setBiometric(it) },
                )
            }

            Spacer(Modifier.height(20.dp))
            // The scope comes from rememberCoroutineScope, so the save coroutine is cancelled if
            // the screen leaves composition, including during the delay.
            Button(onClick = {
                scope.launch {
                    // Stored in meta and sent to the server. Float.toString always writes a dot and
                    // no locale grouping, so toFloatOrNull reads the stored value back unchanged.
                    vm.repo.saveSettings(mapOf(
                        "words_per_day" to wordsPerDay, "session_size" to sessionSize,
                        "tts_rate" to rate.toString(), "tts_pitch" to pitch.toString(), "tts_volume" to volume.toString(),
                    ) + listOfNotNull(enVoice?.let { "tts_en_voice" to it }, plVoice?.let { "tts_pl_voice" to it }))
                    // The button label shows the confirmation text for 1500 ms. Each tap starts
                    // its own coroutine, and each coroutine resets the flag when its own delay
                    // ends.
                    saved = true; delay(1500); saved = false
                }
            }, modifier = Modifier.fillMaxWidth()) { settingsSaveLabel(saved) }

            Spacer(Modifier.height(12.dp))
            // flushReview and logout run in that order before navigating. launchSingleTop only
            // stops a second WELCOME entry from stacking on top of an existing one; it does not
            // clear the earlier back stack entries.
            OutlinedButton(onClick = {
                vm.flushReview(); vm.logout()
                nav.navigate(Route.WELCOME) { launchSingleTop = true }
            }, modifier = Modifier.fillMaxWidth()) { settingsLogoutLabel() }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun VoicePicker(label: String, voices: List<String>, selected: String?, onSelect: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    // Expand requests are ignored when the list is empty, so the menu never opens for a language
    // that has no voices.
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { if (voices.isNotEmpty()) expanded = it }) {
        // The field is read-only and its onValueChange does nothing, so the value changes only
        // through onSelect. menuAnchor positions the dropdown against this field.
        OutlinedTextField(
            value = selected ?: "(domyślny)", onValueChange = {}, readOnly = true,
            label = { Text(label) }, modifier = Modifier.menuAnchor().fillMaxWidth(),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an entry reports it to the caller and closes the menu; the picker itself
            // does not store the choice.
            voices.forEach { v -> DropdownMenuItem(text = { Text(v) }, onClick = { onSelect(v); expanded = false }) }
        }
    }
}

// ---------------- Reports ----------------
@Composable
fun ReportsScreen(vm: AppViewModel, nav: NavController) {
    // Refreshes once each time the screen enters composition. The values below are read again from
    // vm.stats on every recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    val s = vm.stats
    // Integer division truncates: 7 known out of 30 gives 700 / 30 = 23. When totalWords is 0, the
    // result is 0, which avoids dividing by zero.
    val pct = if (s.totalWords > 0) s.known * 100 / s.totalWords else 0
    Scaffold(topBar = { TopAppBar(title = { reportsTitle() }, navigationIcon = { reportsNavIcon(nav) }) }) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .padding(16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                ReportBox("Umiem", s.known, Modifier.weight(1f))
                ReportBox("W trakcie", s.learning, Modifier.weight(1f))
                ReportBox("Do powt\u00f3rki", s.due, Modifier.weight(1f))
            }
            Spacer(Modifier.height(20.dp))
            Text("Post\u0119p s\u0142ownictwa: $pct%", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            // The float division turns the whole percent into the indicator's fraction, so 23
            // becomes 0.23.
            LinearProgressIndicator(progress = pct / 100f, modifier = Modifier.fillMaxWidth().height(12.dp))
            Text("${s.known} / ${s.totalWords} s\u0142\u00f3w", style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun ReportBox(label: String, value: Int, modifier: Modifier = Modifier) {
    // The caller's modifier goes on the Card, so the weight(1f) passed from the Row gives the
    // three boxes equal widths.
    Card(modifier = modifier) {
        Column(modifier = Modifier.padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value.toString(), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.headlineMedium)
            Text(label, style = MaterialTheme.typography.bodySmall)
        }
    }
}
