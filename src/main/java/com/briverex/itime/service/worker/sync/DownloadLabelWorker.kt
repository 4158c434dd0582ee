/*
 * Runs as a background job that downloads labels and merges them into local storage, matching
 * labels by name and their moments by uuid. Each new moment is saved before it is attached to its
 * label, and the label is saved last. Request errors are only logged.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.service.LabelApi
import com.briverex.itime.bean.Label
import com.briverex.itime.util.ext.request
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.LabelRepository
import repository.MomentRepository

/**
 * 查询最新的标签及关联的时刻
 */
class DownloadLabelWorker(val context: Context, workerParameters: WorkerParameters) : CoroutineWorker(
    context,
    workerParameters
), KoinComponent {

    private val labelApi: LabelApi by inject()

    override suspend fun doWork(): Result = coroutineScope {
        request({ labelApi.downloadLabels() }, {
            LogUtils.d("同步${it.data.size}个标签")
            it.data.map { webLabel ->
                val label = if (!LabelRepository.existsByName(webLabel.name)) {
                    Label().also { label -> label.name = webLabel.name }
                } else {
                    LabelRepository.getByName(webLabel.name)!!
                }
                webLabel.moments.map { webMoment ->
                    val newMoment = webMoment.toMoment()
                    // A moment that is not found by uuid is saved first. An existing moment is
                    // reloaded from storage instead.
                    val moment = if (!MomentRepository.existsByUuid(webMoment.uuid)) {
                        MomentRepository.save(newMoment)
                        newMoment
                    } else {
                        MomentRepository.getByUuid(webMoment.uuid)!!
                    }
                    label.moments.add(moment)
                }
                LogUtils.d("同步标签:${label.name},有${webLabel.moments.size}个计时")
                LabelRepository.save(label)
            }
        }, { e ->
            LogUtils.e("同步标签出错:${e.message}")
        })
        // The job reports success even when the request failed, so WorkManager will not retry it.
        Result.success()
    }
}
