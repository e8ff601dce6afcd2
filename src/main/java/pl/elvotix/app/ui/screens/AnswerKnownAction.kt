/*
 * Callback object that submits a "known" answer for word w through the answer helper, together
 * with the view model.
 */
package pl.elvotix.app.ui.screens

import androidx.compose.runtime.MutableState
import pl.elvotix.app.data.local.WordEntity
import pl.elvotix.app.ui.AppViewModel

internal class AnswerKnownAction(
    private val vm: AppViewModel,
    private val w: WordEntity,
    private val idx: MutableState<Int>,
    private val flipped: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        answer(vm, w, "known") {
            // This block is passed to answer; it moves idx to the next card and clears flipped for
            // that card.
            idx.value = idx.value + 1
            flipped.value = false
        }
    }
}
