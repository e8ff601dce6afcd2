/*
 * Suspend callback that speaks word w's en text through the view model's tts, with the language
 * tag "en".
 */
package pl.elvotix.app.ui.screens

import kotlinx.coroutines.CoroutineScope
import pl.elvotix.app.data.local.WordEntity
import pl.elvotix.app.ui.AppViewModel

internal class SpeakWordAction(
    private val vm: AppViewModel,
    private val w: WordEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.tts.speak(w.en, "en")
    }
}
