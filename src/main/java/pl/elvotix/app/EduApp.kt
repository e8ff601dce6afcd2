/*
 * Application subclass that acts as WorkManager's configuration provider, lazily builds one shared
 * Repository, and enqueues a periodic SyncWorker job on every process start. The work has a unique
 * name and uses the KEEP policy, so repeated starts leave an already scheduled job untouched
 * instead of restarting its six-hour period.
 */
package pl.elvotix.app

import android.app.Application
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import pl.elvotix.app.data.Repository
import pl.elvotix.app.sync.SyncWorker

class EduApp : Application(), Configuration.Provider {
    val repo: Repository by lazy { Repository(this) }

    /** WorkManager initializes on demand with this, before scheduleSync first asks for it. */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        scheduleSync()
    }

    /** Periodyczna synchronizacja co 6 godzin (gdy jest sieć). */
    private fun scheduleSync() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val req = PeriodicWorkRequestBuilder<SyncWorker>(6, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork("edu_sync", ExistingPeriodicWorkPolicy.KEEP, req)
    }

    companion object {
        /**
         * Throws ClassCastException unless the running Application instance is an EduApp.
         */
        fun of(app: Application): EduApp = app as EduApp
    }
}
