package pl.elvotix.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.FragmentActivity
import pl.elvotix.app.ui.AppNav
import pl.elvotix.app.ui.AppViewModel

/** The start: a FragmentActivity, since the lock screen's biometric prompt needs one. */
class MainActivity : FragmentActivity() {
    private val vm: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { AppNav(vm, this) } }
    }
}
