/*
 * Holds one row's settings, readable by anyone but written only through the setter methods. The
 * defaults mean an empty title, icon 0 for no icon, no tint and no action; AboutPageBuilder uses
 * onClickListener ahead of intent when both are set.
 */
package com.briverex.itime.ui.about

import android.content.Intent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * 关于页面的一行：图标、标题，以及点击时的动作或要打开的 Intent
 */
class AboutPageItem {
    var title: String = ""
        private set

    @DrawableRes
    var icon: Int = 0
        private set

    @ColorInt
    var iconTint: Int? = null
        private set

    var onClickListener: View.OnClickListener? = null
        private set

    var intent: Intent? = null
        private set

    fun setTitle(title: String) {
        this.title = title
    }

    fun setIcon(@DrawableRes icon: Int) {
        this.icon = icon
    }

    fun setIconTint(@ColorInt color: Int) {
        iconTint = color
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        onClickListener = listener
    }

    fun setIntent(intent: Intent) {
        this.intent = intent
    }
}
