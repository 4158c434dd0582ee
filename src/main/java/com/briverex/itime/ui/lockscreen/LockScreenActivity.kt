/*
 * Builds its layout in code: a black column with, for each chosen moment, a name line over a
 * larger countdown line. The countdown is computed once here and does not update while the page
 * stays open; a tap on the column finishes the activity.
 */
package com.briverex.itime.ui.lockscreen

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briverex.itime.util.CountdownCalculator
import repository.MomentRepository

/**
 * 锁屏页面：在锁屏之上显示日子的倒计时，点击任意处关闭
 */
class LockScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setShowWhenLocked exists from API 27; older versions use the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        val density = resources.displayMetrics.density
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setBackgroundColor(Color.BLACK)
        val all = MomentRepository.getAllMoments()
        // Only flagged moments show; with none flagged, the first three of all moments are used,
        // and no moments at all leaves a blank page.
        val moments = all.filter { it.showInLockScreen }.ifEmpty { all.take(3) }
        moments.forEach { moment ->
            root.addView(TextView(this).apply {
                text = moment.name
                setTextColor(Color.WHITE)
                textSize = 18f
                gravity = Gravity.CENTER
            })
            root.addView(TextView(this).apply {
                text = CountdownCalculator(this@LockScreenActivity).setMoment(moment).build()
                setTextColor(Color.WHITE)
                textSize = 28f
                gravity = Gravity.CENTER
                // 24 dp below each pair, e.g. 66 px at density 2.75.
                setPadding(0, 0, 0, (24 * density).toInt())
            })
        }
        root.setOnClickListener { finish() }
        setContentView(root)
    }
}
