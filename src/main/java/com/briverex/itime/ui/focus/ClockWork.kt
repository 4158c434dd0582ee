/*
 * Runs one focus timer (a pomodoro, a short break or a count-up) as a small state machine kept in
 * the observable status. Each start method resets startAt, pauseDuration and totalDuration and
 * then calls start(), which launches a coroutine loop that ticks each second, reports the time
 * text and progress to the listeners, handles the end of a timed session and saves the whole
 * object through workPrefs. Time spent paused is gathered lazily by the pauseDuration getter, so
 * elapsed time is always now minus startAt minus the pauses. The companion keeps one shared
 * instance read from preferences and restarts its loop if it was saved while ticking.
 */
package com.briverex.itime.ui.focus

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableInt
import com.briverex.itime.BR
import com.briverex.itime.PrefDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormatterBuilder
import java.io.Serializable
import java.util.concurrent.ConcurrentLinkedDeque

// workType: 0 pomo, 1 short break, 2 count-up
class ClockWork(
    var startAt: DateTime = DateTime.now(),
    var workType: Int = 2
) : BaseObservable(), Serializable {

    /**
     * Bound for data binding, so each assignment notifies observers of BR.momentId; -1 is the
     * value until start(momentId) sets it.
     */
    @set:Bindable
    var momentId: Long = -1L
        set(value) {
            field = value;
            notifyPropertyChanged(BR.momentId)
        }

    /**
     * Set only when a pomo or break reaches full progress inside the tick loop.
     */
    var finishAt: DateTime = DateTime.now()
        private set

    @Transient
    private var job: Job? = null

    @Transient
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * While paused, each read adds the time since pauseAt and moves pauseAt to now, so reads never
     * count the same span twice: paused at 10:00:00, a read at 10:00:05 adds 5 s, a read at
     * 10:00:07 adds 2 s more.
     */
    var pauseDuration: Duration = Duration.ZERO
        get() {
            if (isPaused()) {
                val duration = Duration(pauseAt, DateTime.now())
                field = field.plus(duration)
                pauseAt = DateTime.now()
            }
            return field
        }
    private var pauseAt: DateTime? = null
    /**
     * Null for count-up; for a pomo or break it holds the planned length from the settings.
     */
    var totalDuration: Duration? = null

    // 0 ticking, 1 paused, 2 stopped, 3 finished and waiting for commit
    var status: ObservableInt = ObservableInt(2)
    /**
     * 0 makes start(momentId) begin a pomo; any other value begins a count-up.
     */
    var focusMode: Int = 1

    /**
     * A count-up shows elapsed time and switches to h:m:s from one hour on. Timed sessions show
     * remaining time with hours removed from the period, so 75 minutes left prints as "75:00".
     * When not started, it shows the default pomo length.
     */
    fun getTimeString(): String {
        if (isCommitHover()) {
            return "00:00"
        } else if (isStarted()) {
            val duration = getStartedDuration()
            return if (workType == 2) {
                if (duration.standardHours > 0L) {
                    timeFormatterWithHour.print(duration.toPeriod(PeriodType.time()))
                } else {
                    timeFormatter.print(duration.toPeriod(PeriodType.time()))
                }
            } else {
                timeFormatter.print(totalDuration?.minus(duration)?.toPeriod(PeriodType.time().withHoursRemoved()))
            }
        } else {
            return if (workType == 2) {
                "00:00"
            } else {
                "${timeFormatter.print(PomoSettings.getInstance().newPomo().toPeriod(PeriodType.time().withHoursRemoved()))}"
            }
        }
    }

    /**
     * Elapsed over planned length, not capped: 6 minutes into a 25-minute pomo gives 0.24. A
     * count-up always reports 1, and the loop skips finishing for it.
     */
    private fun getProgressPercent(): Float {
        if (workType == 2) return 1f

        val current = getStartedDuration().millis
        return current.toFloat() / totalDuration!!.millis.toFloat()
    }

    fun isCommitHover(): Boolean {
        return status.get() == 3
    }

    fun isPaused(): Boolean {
        return status.get() == 1
    }

    fun isStarted(): Boolean {
        // True while ticking, paused or waiting for commit.
        return status.get() != 2
    }

    fun isTicking(): Boolean {
        return status.get() == 0
    }

    /**
     * Reading pauseDuration here also folds in any running pause, and the clamp keeps the result
     * from going below zero.
     */
    private fun getStartedDuration(): Duration {
        val duration = Duration(startAt, DateTime.now()).minus(pauseDuration).toDuration()
        return if (duration.millis < 0) Duration.ZERO else duration
    }

    @Synchronized
    fun pause() {
        // Returning early keeps the first pauseAt, so a second pause cannot drop time already
        // spent paused.
        if (status.get() == 1) return
        status.set(1)
        pauseAt = DateTime.now()
        // Listeners then get one onPaused call with the values frozen at this moment.
        job?.cancel()
        listeners.forEach {
            it.onPaused(getTimeString(), getProgressPercent(), workType)
        }
        saveState()
    }

    /**
     * Stores the whole object under the same preference key that getInstance reads.
     */
    private fun saveState() {
        workPrefs = this
    }

    @Transient
    var listeners: ConcurrentLinkedDeque<WorkListener> = ConcurrentLinkedDeque()

    interface WorkListener {
        fun onTick(timeStr: String, progressPercent: Float, workType: Int)
        fun onFinished(startAt: DateTime, finishTime: DateTime, totalDuration: Duration, workType: Int)
        fun onPaused(timeStr: String, progressPercent: Float, workType: Int)
        fun onStarted(startAt: DateTime, workType: Int)
        fun onStopped()
    }

    fun addListener(listener: WorkListener) {
        // Duplicates are skipped; the concurrent deque lets the tick loop iterate while listeners
        // are added or removed.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: WorkListener) {
        listeners.remove(listener)
    }

    fun resume() {
        // reading pauseDuration adds the time spent paused
        pauseDuration
        // startAt is kept, so the elapsed time goes on from where the pause began.
        start()
    }

    @Synchronized
    fun startCountUp() {
        workType = 2
        startAt = DateTime.now()
        totalDuration = null
        // Everything is reset before start() so that the first tick already sees the new session.
        pauseDuration = Duration.ZERO
        start()
        listeners.forEach {
            it.onStarted(startAt, 2)
        }
    }

    @Synchronized
    fun startNewPomo() {
        // The lengths come from PomoSettings stored in preferences, while getTimeString's idle
        // text uses PomoSettings.getInstance().
        val pomoSettings by PrefDelegate("eHaew9EoPhee4", PomoSettings::class.java, PomoSettings())
        workType = 0
        startAt = DateTime.now()
        pauseDuration = Duration.ZERO
        totalDuration = pomoSettings.newPomo()
        start()
        listeners.forEach {
            it.onStarted(startAt, 0)
        }
    }

    @Synchronized
    fun startNewBreak() {
        val pomoSettings by PrefDelegate("eHaew9EoPhee4", PomoSettings::class.java, PomoSettings())
        workType = 1
        startAt = DateTime.now()
        pauseDuration = Duration.ZERO
        totalDuration = pomoSettings.newShortBreak()
        start()
        listeners.forEach {
            it.onStarted(startAt, 1)
        }
    }

    @Synchronized
    fun start(momentId: Long) {
        // The moment id is set before the session starts, so the first saved state already carries
        // it.
        this.momentId = momentId
        if (focusMode == 0) {
            startNewPomo()
        } else {
            startCountUp()
        }
    }

    @Synchronized
    fun start() {
        status.set(0)
        // Cancelling first keeps a single loop running for this object.
        job?.cancel()

        // Each pass sends onTick on the default dispatcher, decides on finishing on the main
        // thread, saves, then waits one second.
        job = scope.launch(Dispatchers.Default) {
            while (true) {
                val progressPercent = getProgressPercent()
                listeners.forEach { listener ->
                    listener.onTick(getTimeString(), progressPercent, workType)
                }
                withContext(Dispatchers.Main) {
                    // A count-up never ends here; only stop() ends it.
                    if (progressPercent >= 1.0f && workType != 2) {
                        val finishTime = DateTime.now()
                        finishAt = finishTime
                        when (workType) {
                            // When a break ends, listeners hear onFinished, and then either a new
                            // pomo starts, whose start() cancels this loop, or the timer stops and
                            // this coroutine cancels itself.
                            1 -> {
                                listeners.forEach {
                                    it.onFinished(startAt, finishTime, totalDuration!!, workType)
                                }
                                val pomoSettings by PrefDelegate("eHaew9EoPhee4", PomoSettings::class.java, PomoSettings())
                                if (pomoSettings.isAutoNext()) {
                                    startNewPomo()
                                } else {
                                    stop()
                                    cancel()
                                }
                            }
                            0 -> {
                                // A finished pomo waits in state 3 and shows 00:00 until
                                // committed. The loop is cancelled rather than stopped, so state 3
                                // is saved here: the cancelled loop skips its own save.
                                status.set(3)
                                listeners.forEach {
                                    it.onFinished(startAt, finishTime, totalDuration!!, workType)
                                }
                                saveState()
                                job?.cancel()
                            }
                            3 -> {
                                stop()
                                cancel()
                            }
                        }
                    }
                }
                saveState()
                delay(1000L)
            }
        }
    }

    @Synchronized
    fun stop(notifyListener: Boolean = true) {
        // reading pauseDuration adds the time spent paused before the status leaves 1
        pauseDuration
        status.set(2)
        job?.cancel()
        // Only a count-up reports onFinished on stop, with the elapsed time as its duration; all
        // sessions then get onStopped.
        if (workType == 2) {
            listeners.forEach {
                it.onFinished(startAt, DateTime.now(), getStartedDuration(), workType)
            }
        }
        listeners.forEach {
            it.onStopped()
        }
        saveState()
    }

    /**
     * This calls getStartedDuration, so printing a paused clock also folds the pause time into
     * pauseDuration.
     */
    override fun toString(): String {
        return "ClockWork(startAt=$startAt, workType=$workType, momentId=$momentId, totalDuration=$totalDuration, duration=${
            getStartedDuration()
        }, status=$status, focusMode=$focusMode)"
    }

    companion object {
        private const val serialVersionUID: Long = -116401946603756709L
        /**
         * Prints minutes and seconds, two digits each, zeros included: 5 min 3 s gives "05:03".
         */
        val timeFormatter by lazy {
            PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendLiteral(":")
                .appendSeconds()
                .toFormatter()
        }
        /**
         * Same with hours in front: 1 h 2 min 3 s gives "01:02:03".
         */
        val timeFormatterWithHour by lazy {
            PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .appendLiteral(":")
                .appendMinutes()
                .appendLiteral(":")
                .appendSeconds()
                .toFormatter()
        }

        @Transient
        private var clockWork: ClockWork? = null

        /**
         * Loads the saved object once; since elapsed time is measured from the saved startAt, a
         * clock saved while ticking restarts with the time that passed meanwhile counted.
         */
        @Synchronized
        fun getInstance(): ClockWork {
            if (clockWork == null) {
                val work by PrefDelegate("ves7Aish6kai8", ClockWork::class.java, ClockWork())
                clockWork = work
                if (clockWork!!.isTicking()) {
                    clockWork!!.start()
                }
            }
            return clockWork!!
        }

        /**
         * Assigning it in saveState writes the current clock to preferences.
         */
        var workPrefs: ClockWork by PrefDelegate("ves7Aish6kai8", ClockWork::class.java, ClockWork())
    }
}
