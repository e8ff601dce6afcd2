package pl.elvotix.app.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import pl.elvotix.app.EduApp

/** Background sync. No-op when not logged in; retries when the sync fails. */
class SyncWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        val repo = (applicationContext as EduApp).repo
        // Logged out counts as success rather than retry, so no backoff retries are scheduled.
        if (!repo.isLoggedIn()) return Result.success()
        return if (repo.syncNow().isSuccess) Result.success() else Result.retry()
    }
}
