/*
 * Shows views as system overlay windows keyed by a page id. show builds the layout params and, if
 * asked, a drag listener; update clamps the position to the screen and docks it to a side; dismiss
 * removes the window. Each page's params object is shared by these paths and changed in place, and
 * the pages map decides whether a page is still current.
 */
package window

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import layout.ResultOrientation
import kotlin.math.abs

/**
 * 系统悬浮窗：按 pageId 管理，可拖动，松手后按 ResultOrientation 停靠
 */
object FloatWindow {

    private class Page(
        val view: View,
        val params: WindowManager.LayoutParams,
        val orientation: ResultOrientation
    )

    private val pages = mutableMapOf<String, Page>()

    private val windowManager: WindowManager
        get() = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun isShowing(pageId: String): Boolean = pages.containsKey(pageId)

    /**
     * Adds the view as an overlay window, or replaces the one the page already has. A draggable
     * page moves with a finger; other touches go to onTouch, or to the view itself.
     */
    fun show(
        pageId: String,
        view: View,
        x: Int = 0,
        y: Int = ScreenUtils.getScreenHeight() / 4,
        draggable: Boolean = true,
        focusable: Boolean = false,
        orientation: ResultOrientation = ResultOrientation.DEFAULT,
        onTouch: ((MotionEvent) -> Boolean)? = null
    ) {
        // Removing any page with the same id first keeps its old view from staying attached with
        // no map entry left to remove it.
        dismiss(pageId)
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        var flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        // Without focus the window does not take key input, so the app behind it keeps receiving
        // keys.
        if (!focusable) flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            flags,
            PixelFormat.TRANSLUCENT
        )
        // Top-start gravity makes x and y offsets from the top-left corner, which the clamping and
        // docking assume. The default y is a quarter of the screen height, for example 600 on a
        // 2400-pixel screen.
        params.gravity = Gravity.TOP or Gravity.START
        params.x = x
        params.y = y
        val page = Page(view, params, orientation)
        if (draggable) attachDrag(pageId, page, onTouch)
        windowManager.addView(view, params)
        pages[pageId] = page
    }

    /**
     * Lays the page out again, e.g. after the screen turned; keeps it on screen.
     */
    fun update(pageId: String) {
        val page = pages[pageId] ?: return
        val params = page.params
        // Example: on a screen 1080 wide, a view 300 wide keeps x within 0..780, so 900 becomes
        // 780. coerceAtLeast(0) keeps the range valid when the view is wider than the screen,
        // where coerceIn would throw.
        params.x = params.x.coerceIn(0, (ScreenUtils.getScreenWidth() - page.view.width).coerceAtLeast(0))
        params.y = params.y.coerceIn(0, (ScreenUtils.getScreenHeight() - page.view.height).coerceAtLeast(0))
        if (page.orientation == ResultOrientation.RESULT_HORIZONTAL) stick(page)
        windowManager.updateViewLayout(page.view, params)
    }

    fun dismiss(pageId: String) {
        // The page leaves the map first, so isShowing turns false even if removeView fails.
        val page = pages.remove(pageId) ?: return
        try {
            windowManager.removeView(page.view)
        } catch (e: IllegalArgumentException) {
            // the view was no longer attached
        }
    }

    private fun stick(page: Page) {
        // The page docks by its centre. On a screen 1080 wide, a view 200 wide at x 300 has centre
        // 400, below 540, so x becomes 0. At x 500 the centre is 600, so x becomes 880.
        val center = page.params.x + page.view.width / 2
        page.params.x = if (center < ScreenUtils.getScreenWidth() / 2) 0
        else ScreenUtils.getScreenWidth() - page.view.width
    }

    private fun attachDrag(pageId: String, page: Page, onTouch: ((MotionEvent) -> Boolean)?) {
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        var dragging = false
        val slop = android.view.ViewConfiguration.get(page.view.context).scaledTouchSlop
        page.view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = page.params.x
                    startY = page.params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once the finger passes the touch slop, the gesture counts as a drag until
                    // the next down.
                    if (!dragging && (abs(dx) > slop || abs(dy) > slop)) dragging = true
                    // A replaced or dismissed page no longer matches, so its old listener stops
                    // moving a detached view.
                    if (dragging && pages[pageId] === page) {
                        page.params.x = startX + dx.toInt()
                        page.params.y = startY + dy.toInt()
                        windowManager.updateViewLayout(page.view, page.params)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On release the drop point is clamped and, for RESULT_HORIZONTAL, docked.
                    if (dragging && pages[pageId] === page) update(pageId)
                }
            }
            // While dragging, the page's own gestures don't see the move.
            if (dragging) true else onTouch?.invoke(event) ?: v.onTouchEvent(event)
        }
    }
}
