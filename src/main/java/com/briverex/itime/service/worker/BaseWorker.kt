/*
 * Gives each worker a Handler bound to the main looper. Work posted to it may run after doWork has
 * already returned its result.
 */
package com.briverex.itime.service.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Worker whose doWork runs on WorkManager's thread; work that must run on the main thread (Glide
 * loads) is posted through handler.
 */
abstract class BaseWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    val handler = Handler(Looper.getMainLooper())
}
