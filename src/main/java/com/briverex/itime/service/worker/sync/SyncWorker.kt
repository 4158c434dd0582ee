/*
 * Enqueues a sequential sync chain of upload and download workers, but only when PurchaseManager
 * reports the user as ad free. The chain starts with the image upload, then runs all downloads,
 * then uploads moments, labels, alerts and time spans. Every request is tagged upload or download
 * so WorkManager can address each group by tag.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import kotlinx.coroutines.coroutineScope
import purchase.PurchaseManager

class SyncWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    /**
     * Shared by every request of a direction, so one tag lookup or cancellation reaches the whole
     * group.
     */
    private val TAG_UPLOAD = "upload"
    private val TAG_DOWNLOAD = "download"

    override suspend fun doWork() = coroutineScope {
        // Success rather than failure here keeps WorkManager from retrying a worker that has
        // nothing to do.
        if (!PurchaseManager.getInstance().isAdFree()) return@coroutineScope Result.success()
        val uploadImageTask = OneTimeWorkRequestBuilder<UploadImageWorker>()
            .addTag(TAG_UPLOAD)
            .build()

        val uploadMoment = OneTimeWorkRequestBuilder<UploadMomentWorker>()
            .addTag(TAG_UPLOAD)
            .build()

        val uploadLabel = OneTimeWorkRequestBuilder<UploadLabelWorker>()
            .addTag(TAG_UPLOAD)
            .build()

        val uploadAlert = OneTimeWorkRequestBuilder<UploadAlertWorker>()
            .addTag(TAG_UPLOAD)
            .build()

        val uploadTimeSpan = OneTimeWorkRequestBuilder<UploadTimeSpanWorker>()
            .addTag(TAG_UPLOAD)
            .build()

        val downloadMomentTask = OneTimeWorkRequestBuilder<DownloadMomentWorker>()
            .addTag(TAG_DOWNLOAD)
            .build()

        val downloadLabel = OneTimeWorkRequestBuilder<DownloadLabelWorker>()
            .addTag(TAG_DOWNLOAD)
            .build()

        val downloadAlert = OneTimeWorkRequestBuilder<DownloadAlertWorker>()
            .addTag(TAG_DOWNLOAD)
            .build()

        val downloadTimeSpan = OneTimeWorkRequestBuilder<DownloadTimeSpanWorker>()
            .addTag(TAG_DOWNLOAD)
            .build()

        // Each then() step starts only after the previous one succeeds, and a failure marks all
        // later steps failed, so downloads always finish before the non-image uploads. The chain
        // is not unique work, so each run enqueues a new, independent chain.
        val operation = WorkManager.getInstance(context)
            .beginWith(uploadImageTask)
            .then(downloadMomentTask)
            .then(downloadAlert)
            .then(downloadLabel)
            .then(downloadTimeSpan)
            .then(uploadMoment)
            .then(uploadLabel)
            .then(uploadAlert)
            .then(uploadTimeSpan)
            .enqueue()
        // This waits only until WorkManager accepts the chain, not until the workers finish;
        // DownloadTimeSpanWorker stores the last sync time once its download succeeds.
        operation.result.await()
        // Reported regardless of how the chained workers later end.
        Result.success()
    }

}
