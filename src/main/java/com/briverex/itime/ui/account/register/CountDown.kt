/*
 * Drives a resend-code button: it posts a formatted countdown into this LiveData once per second.
 * resetClickable is turned off at start and back on at the end. Delays run on Dispatchers.Default,
 * and postValue lets the updates come from that background thread.
 */
package com.briverex.itime.ui.account.register

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.briverex.itime.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

fun MutableLiveData<String>.countDown(
    scope: CoroutineScope,
    resetClickable: MutableLiveData<Boolean>?,
    count: Int
) {
    scope.launch {
        flow {
            // A count of 60 emits "60" down to "0", 61 values each after a one-second delay. A
            // negative count emits nothing and completes at once.
            for (i in count downTo 0) {
                delay(1000)
                emit(i.toString())
            }
        }.flowOn(Dispatchers.Default)
            .onStart {
                resetClickable?.postValue(false)
            }
            .onCompletion {
                // onCompletion also runs if the scope is cancelled, so the button is re-enabled
                // and relabelled then too.
                resetClickable?.postValue(true)
                this@countDown.postValue(ActivityUtils.getTopActivity().getString(R.string.re_send))
            }
            .collect {
                this@countDown.postValue(String.format(ActivityUtils.getTopActivity().getString(R.string.count_down_btn), it))
            }
    }
}
