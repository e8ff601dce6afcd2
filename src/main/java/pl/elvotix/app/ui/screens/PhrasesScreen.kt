/*
 * Phrase list with a category filter. Categories load once. Phrases load again each time selected
 * changes, because that effect is keyed on selected. The chips only write selected, and the effect
 * does the fetching. A new selection cancels a load still running for the previous one.
 */
package pl.elvotix.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import pl.elvotix.app.data.local.CategoryEntity
import pl.elvotix.app.data.local.PhraseEntity
import pl.elvotix.app.ui.AppViewModel

/**
 * Zwroty z filtrem kategorii; id 0 oznacza wszystkie kategorie.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhrasesScreen(vm: AppViewModel, nav: NavController) {
    var categories by remember { mutableStateOf<List<CategoryEntity>>(emptyList()) }
    // 0 is the "Wszystkie" chip; any other value is a category id.
    var selected by remember { mutableStateOf(0) }
    var phrases by remember { mutableStateOf<List<PhraseEntity>>(emptyList()) }
    // Categories load once per entry into composition.
    LaunchedEffect(Unit) { categories = vm.repo.categories() }
    // Tapping the chip for category 3 sets selected to 3, which restarts this effect and fetches
    // phrases(3). Tapping the already selected chip leaves the key unchanged and fetches nothing.
    LaunchedEffect(selected) { phrases = vm.repo.phrases(selected) }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Zwroty") },
            navigationIcon = {
                IconButton(onClick = { nav.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        )
    }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().padding(horizontal = 16.dp)) {
            // The chip row scrolls sideways, so any number of categories fits on one line.
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "Wszystkie" chip is selected exactly when selected is 0.
                FilterChip(selected = selected == 0, onClick = { selected = 0 }, label = { Text("Wszystkie") })
                categories.forEach { c ->
                    FilterChip(selected = selected == c.id, onClick = { selected = c.id }, label = { Text(c.namePl) })
                }
            }
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by phrase id, so ids must be unique within one loaded list.
                items(phrases, key = { it.id }) { p ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            // The Polish text is shown bold above the English.
                            Text(p.pl, fontWeight = FontWeight.Bold)
                            Text(p.en)
                            // The note line is shown only when the phrase has one.
                            p.note?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        }
                    }
                }
            }
        }
    }
}
