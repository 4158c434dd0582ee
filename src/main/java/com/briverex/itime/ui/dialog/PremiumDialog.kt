/*
 * Builds a premium prompt on BaseDialog with a themed icon, a centered 16sp message padded by 16dp
 * on every side, and one positive button.
 */
package com.briverex.itime.ui.dialog

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briverex.itime.R
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.util.ScreenUtils

class PremiumDialog(context: Context) : BaseDialog(context) {
    /**
     * Uses the context given to the constructor to start PremiumActivity, then calls dismissDialog
     * so the prompt closes after the launch.
     */
    private fun onBuyClick(context: Context, view: View) {
        context.startActivity(Intent(context, PremiumActivity::class.java))
        dismissDialog()
    }

    init {
        setThemeColor(ContextCompat.getColor(context, R.color.summer_sky))
        setIconRes(R.drawable.icon_premium)

        val tv = TextView(context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv.gravity = Gravity.CENTER
        val padding = ScreenUtils.dp2px(16f)
        tv.setPadding(padding, padding, padding, padding)
        tv.text = "观看广告以解锁字体，升级高级版可解除广告限制"
        // Full width and wrap-content height, so the centered text spans the dialog.
        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setBodyView(tv)
        addPositiveButton(R.string.premium_buy_now) { view ->
            onBuyClick(context, view)
        }
    }
}
