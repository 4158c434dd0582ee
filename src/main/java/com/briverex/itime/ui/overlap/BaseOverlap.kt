/*
 * Base class for floating overlay windows that acts as its own lifecycle owner and gesture
 * listener. show() moves the lifecycle to STARTED and starts a main-thread coroutine that checks
 * the screen width every second. When the width changes, it updates the FloatWindow for pageId(),
 * stores the new dimensions and calls onOrientationChanged. dismiss() moves STARTED to DESTROYED,
 * cancels that check and dismisses the window. A single tap cycles to the next pinned moment
 * through OverlapManager, and a double tap opens the settings overlay.
 */
package com.briverex.itime.ui.overlap

import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.util.ext.sortMoments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import layout.ResultOrientation
import repository.MomentRepository
import window.FloatWindow

abstract class BaseOverlap : LifecycleOwner, GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {

    /**
     * Built lazily on first use, and this object receives both the plain and the double-tap
     * callbacks.
     */
    protected val detector by lazy {
        GestureDetectorCompat(Utils.getApp(), this).apply {
            setOnDoubleTapListener(this@BaseOverlap)
        }
    }

    abstract fun pageId(): String

    /**
     * This scope runs on the main dispatcher and is never cancelled here; show and dismiss each
     * launch work into it.
     */
    protected val lifecycleScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * The rotation check of the current show; a new show or dismiss cancels it.
     */
    private var rotationJob: Job? = null

    /**
     * The owned [LifecycleRegistry] and it is use to reflect the current state of current overlap.
     * */
    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    /**
     * Show this mask, then check the screen width every second to detect rotation.
     * */
    open fun show() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED


        // Cancelling first ensures that calling show again leaves only one polling loop running.
        rotationJob?.cancel()
        rotationJob = lifecycleScope.launch {
            delay(1000)
            // The loop has no exit of its own; it stops when the overlap is dismissed or shown
            // again.
            while (true) {
                val width = ScreenUtils.getScreenWidth()
                // Only the width is compared; for example, a change from 1080 to 2340 after
                // rotating triggers an update, but a change in height alone does not.
                if (screenWidth != width) {
                    FloatWindow.update(pageId = pageId())
                    screenWidth = width
                    screenHeight = ScreenUtils.getScreenHeight()
                    // Both dimensions are refreshed before this call, so isLandscape already
                    // reflects the new size.
                    onOrientationChanged(isLandscape)
                }
                delay(1000)
            }
        }
    }

    open fun dismiss() {
        // If we are just deactivating, transition to DESTROYED.
        if (lifecycleRegistry.currentState == Lifecycle.State.STARTED) {
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        }
        rotationJob?.cancel()
        // The window is dismissed in a coroutine on the main dispatcher, after this method
        // returns.
        lifecycleScope.launch {
            FloatWindow.dismiss(pageId())
        }
    }


    /**
     * Returning true from onDown lets the detector go on to report taps, scrolls and flings.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(event: MotionEvent) {

    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(
        event1: MotionEvent,
        event2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent) {

    }

    override fun onFling(
        event1: MotionEvent,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return true
    }

    /**
     * These are the last seen dimensions that the rotation loop compares against.
     */
    private var screenWidth = ScreenUtils.getScreenWidth()
    private var screenHeight = ScreenUtils.getScreenHeight()

    /**
     * Called when [screenWidth] changes.
     * @param isLandscape [Boolean]
     * */
    open fun onOrientationChanged(isLandscape: Boolean) {
    }

    protected val orientation: ResultOrientation
        get() {
            // The preference is read again on every access of orientation and defaults to true
            // when unset.
            val autoStick by SharedPrefDelegate("Pha7ohfaopei", true)
            return when (autoStick) {
                true -> {
                    ResultOrientation.RESULT_HORIZONTAL
                }
                else -> {
                    ResultOrientation.DEFAULT
                }
            }
        }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        LogUtils.d("onSingleTapConfirmed")
        val pinned = MomentRepository.getPinnedMoments().toMutableList()
        val mostRecent = OverlapManager.currentMomentId()
        // With no pinned moments, the tap is consumed and nothing is shown.
        if (pinned.isEmpty()) {
            return true
        }
        pinned.sortMoments()
        // For moments sorted as a, b, c with c current, index 2 gives 3, which wraps to 0 and
        // shows a. If the current id is not found, index -1 gives 0, so the first moment is shown.
        val index = pinned.indexOfFirst { it.id == mostRecent }
        var newIndex = index + 1
        if (newIndex >= pinned.size) newIndex = 0
        OverlapManager.showMoment(pinned[newIndex])
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        LogUtils.d("onDoubleTapEvent")
        // The settings overlay opens from the double-tap event callback rather than from
        // onDoubleTap.
        SettingsOverlap.getInstance().show()
        return true
    }

    /**
     * Equal width and height count as portrait.
     */
    protected val isLandscape get() = screenWidth > screenHeight

    /**
     * This reads the system auto-rotate setting; when the value is missing, it defaults to 0,
     * which counts as off.
     */
    protected val isAutoRotateOn
        get() = Settings.System.getInt(Utils.getApp().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

}
