/*
 * Mirrors the shared ClockWork timer into LiveData for an overlay screen and forwards the screen's
 * button actions to ClockWork or FocusService. The ClockWork.WorkListener callbacks post the time
 * text and call syncWithClock. syncWithClock switches the displayed moment to the clock's moment
 * when they differ, and it publishes the clock status. The buttons hide themselves 3 seconds after
 * a tick arrives while they are shown, and setButtonsVisible resets that timer. Every action that
 * reads moment.value!! needs setMoment to have been called and its value delivered first.
 */
package com.briverex.itime.ui.overlap

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.Utils
import com.briverex.itime.bean.Moment
import com.briverex.itime.service.FocusService
import com.briverex.itime.ui.focus.ClockWork
import com.briverex.itime.ui.focus.FocusActivity
import com.briverex.itime.ui.focus.FocusClockActivity
import com.briverex.itime.ui.focus.FocusColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Duration
import repository.MomentRepository

class OverlapTimeUsageViewModel : ViewModel(), ClockWork.WorkListener {
    private val mutableMoment: MutableLiveData<Moment> = MutableLiveData()
    private val mutableTime: MutableLiveData<String> = MutableLiveData(ClockWork.getInstance().getTimeString())
    private val mutableColor: MutableLiveData<FocusColor> = MutableLiveData(FocusColor.blankColors)
    private val mutableClockStatus: MutableLiveData<Int> = MutableLiveData(ClockWork.getInstance().status.get())
    private val mutableShowButtons: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Non-null while a hide is scheduled or has already run, so repeated ticks never stack more
     * than one timer.
     */
    private var hideButtonJob: Job? = null
    private val animScope = CoroutineScope(Dispatchers.Main)
    private var lastClick: Long = 0
    /**
     * Clicks at 0 ms and 800 ms: the second is dropped because 800 is not more than 1000. A click
     * at 1001 ms runs and sets lastClick to 1001.
     */
    private val clickIntervalMs: Long = 1000
    
    // Runs the action only if the previous click was more than clickIntervalMs ago
    private fun throttleClick(action: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastClick > clickIntervalMs) {
            lastClick = now
            action.invoke()
        }
    }

    override fun onStopped() {
        syncWithClock()
        mutableTime.postValue(ClockWork.getInstance().getTimeString())
        setButtonsVisible(true)
    }

    override fun onStarted(startAt: DateTime, type: Int) {
        syncWithClock()
    }

    override fun onTick(time: String, percent: Float, type: Int) {
        mutableTime.postValue(time)

        // Reads the latest value set, so a visibility change that is still being posted is not
        // seen yet.
        if (mutableShowButtons.value == true && hideButtonJob == null) {
            hideButtonJob = animScope.launch {
                delay(3000)
                // The finished job stays in hideButtonJob, so no new hide is scheduled until
                // setButtonsVisible clears it.
                mutableShowButtons.postValue(false)
            }
        }
    }

    override fun onPaused(time: String, percent: Float, type: Int) {
        syncWithClock()
        mutableTime.postValue(time)
    }

    override fun onFinished(startAt: DateTime, endAt: DateTime, duration: Duration, type: Int) {
        syncWithClock()
    }

    val clockStatus: LiveData<Int> = mutableClockStatus

    val color: LiveData<FocusColor> = mutableColor

    val moment: LiveData<Moment> = mutableMoment

    val showButtons: LiveData<Boolean> = mutableShowButtons

    val time: LiveData<String> = mutableTime

    fun startFocus() {
        throttleClick {
            FocusService.startService(Utils.getApp(), moment.value!!.id)
        }
    }

    fun openFocusActivity() {
        val context = Utils.getApp()
        val intent = Intent(context, FocusActivity::class.java)
        intent.putExtra("id", moment.value!!.id.toLong())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun cancelFocus() {
        throttleClick {
            FocusService.cancelService(Utils.getApp(), moment.value!!.id)
        }
    }

    fun openFocusClockActivity() {
        val context = Utils.getApp()
        val intent = Intent(context, FocusClockActivity::class.java)
        intent.putExtra("id", moment.value!!.id.toLong())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun pauseClock() {
        ClockWork.getInstance().pause()
    }

    fun toggleClock() {
        throttleClick {
            val work = ClockWork.getInstance()
            // If the clock is ticking, it pauses; if paused, it resumes. In any other state the
            // focus is started again through FocusService for the displayed moment.
            if (work.isTicking()) {
                work.pause()
            } else if (work.isPaused()) {
                work.resume()
            } else {
                FocusService.resumeService(Utils.getApp(), moment.value!!.id)
            }
            // Re-posts status and moment right after the action instead of waiting for a listener
            // callback.
            syncWithClock()
        }
    }

    fun stopClock() {
        ClockWork.getInstance().stop()
    }

    fun getCurrentMoment(): Moment = moment.value!!

    fun setButtonsVisible(visible: Boolean) {
        mutableShowButtons.postValue(visible)
        // Clearing the job lets the next onTick schedule a fresh 3-second hide.
        hideButtonJob?.cancel()
        hideButtonJob = null
    }

    fun syncWithClock() {
        val work = ClockWork.getInstance()

        // getCurrentMoment requires a moment already set. The lookup must find the clock's moment
        // id, or the !! throws.
        if (getCurrentMoment().id != work.momentId) {
            val clockMoment = MomentRepository.findMomentById(ClockWork.getInstance().momentId)!!
            setMoment(clockMoment)
        }

        val status = work.status.get()

        mutableClockStatus.postValue(status)

        // Status 3 forces the buttons visible and cancels any pending hide.
        if (status == 3) {
            setButtonsVisible(true)
        }

        // Posts notWorking whatever the status is.
        mutableColor.postValue(FocusColor.notWorking)
    }

    fun setMoment(moment: Moment) {
        // postValue delivers on the main thread later, so moment.value can still hold the previous
        // moment immediately after this call.
        mutableMoment.postValue(moment)
    }
}
