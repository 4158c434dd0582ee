/*
 * Fills a BaseTipDialog with a premium upsell: a colored header with the premium icon, a centered
 * 16sp message from the given string resource, and a buy button that opens PremiumActivity and
 * then closes the dialog.
 */
package com.briverex.itime.ui.dialog

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.briverex.itime.R
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.util.ScreenUtils

class PremiumTipDialog(context: Context, @StringRes desc: Int = R.string.premium_moments_limited) : BaseTipDialog(context) {

    init {
        setHeaderColor(ContextCompat.getColor(context, R.color.summer_sky))
        setHeaderIcon(R.drawable.icon_premium)
        val premiumMomentsLimited = TextView(context)
        premiumMomentsLimited.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        premiumMomentsLimited.gravity = Gravity.CENTER
        // 16dp is converted to pixels once and used for all four sides.
        val padding = ScreenUtils.dp2px(16f)
        premiumMomentsLimited.setPadding(padding, padding, padding, padding)
        premiumMomentsLimited.setText(desc)
        // Spans the full width so the centered text sits in the middle of the dialog.
        premiumMomentsLimited.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setCustomView(premiumMomentsLimited)
        setPositiveButton(R.string.premium_buy_now) { onBuyClick(context) }
        setNegativeClickListener(null)

    }

    /**
     * Opens PremiumActivity with the dialog's context, then closes the dialog.
     */
    private fun onBuyClick(context: Context) {
        context.startActivity(Intent(context, PremiumActivity::class.java))
        close()
    }
}
