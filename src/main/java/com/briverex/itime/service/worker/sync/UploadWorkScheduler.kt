/*
 * Enqueues one chain of five one-time upload workers that share a tag, run one after another, and
 * end with the time span upload.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

/**
 * desc   :同步到网络
 */
class UploadWorkScheduler(private val mContext: Context) {

    /**
     * The shared tag lets all five requests be queried or cancelled together.
     */
    private val tag = "upload"

    fun enqueueSync() {

        val workRequestImage = OneTimeWorkRequestBuilder<UploadImageWorker>()
            .addTag(tag)
            .build()

        val workRequestMoment = OneTimeWorkRequestBuilder<UploadMomentWorker>()
            .addTag(tag)
            .build()

        val workRequestAlert = OneTimeWorkRequestBuilder<UploadAlertWorker>()
            .addTag(tag)
            .build()

        val workRequestLabel = OneTimeWorkRequestBuilder<UploadLabelWorker>()
            .addTag(tag)
            .build()

        val workRequestTimeSpan = OneTimeWorkRequestBuilder<UploadTimeSpanWorker>()
            .addTag(tag)
            .build()

        val workManager = WorkManager.getInstance(mContext)

        // Moments run first and time spans last; in a WorkManager chain, a failed step fails every
        // later step.
        workManager.beginWith(workRequestMoment)
            .then(workRequestAlert)
            .then(workRequestImage)
            .then(workRequestLabel)
            .then(workRequestTimeSpan)
            .enqueue()

    }


}
