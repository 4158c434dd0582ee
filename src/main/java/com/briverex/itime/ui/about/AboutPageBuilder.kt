/*
 * Collects the page settings and rows, then create builds a new view tree from them: a white or
 * black column inside a ScrollView holding an optional header image, one row per added item in the
 * order added, and a centred row of two policy links. Everything is read when create runs, so
 * settings and items must be in place before that call, and later changes do not affect views
 * already built.
 */
package com.briverex.itime.ui.about

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.widget.ImageViewCompat
import com.briverex.itime.R

/**
 * 拼出关于页面：顶部图片，一列条目，底部的用户协议与隐私政策链接
 */
class AboutPageBuilder(private val context: Context?) {

    private var darkMode = false

    /**
     * 0 means no header image is added.
     */
    @DrawableRes
    private var image = 0
    private val items = mutableListOf<AboutPageItem>()

    fun setDarkModeEnabled(enabled: Boolean) {
        darkMode = enabled
    }

    fun setImage(@DrawableRes image: Int) {
        this.image = image
    }

    fun addItem(item: AboutPageItem) {
        items.add(item)
    }

    fun create(): View {
        // Throws if the builder was made with a null context.
        val context = context!!
        val density = context.resources.displayMetrics.density
        val textColor = if (darkMode) Color.WHITE else Color.BLACK
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(if (darkMode) Color.BLACK else Color.WHITE)

        if (image != 0) {
            val imageView = ImageView(context)
            imageView.setImageResource(image)
            // Sizes are dp times density: at density 3 the 96 dp image is 288 px square and the 16
            // dp padding is 48 px.
            val size = (96 * density).toInt()
            root.addView(imageView, LinearLayout.LayoutParams(size, size).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = (24 * density).toInt()
                bottomMargin = (24 * density).toInt()
            })
        }

        val padding = (16 * density).toInt()
        items.forEach { item ->
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            val outValue = TypedValue()
            // Resolved for each row so every row gets its own touch-feedback background from the
            // theme.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            row.setBackgroundResource(outValue.resourceId)
            if (item.icon != 0) {
                val icon = ImageView(context)
                icon.setImageResource(item.icon)
                item.iconTint?.let { ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(it)) }
                val size = (24 * density).toInt()
                row.addView(icon, LinearLayout.LayoutParams(size, size).apply { marginEnd = padding })
            }
            val title = TextView(context)
            title.text = item.title
            title.setTextColor(textColor)
            title.textSize = 16f
            row.addView(title)
            when {
                // An item's click listener takes precedence over its intent; an item with neither
                // gets a row that ignores taps.
                item.onClickListener != null -> row.setOnClickListener(item.onClickListener)
                item.intent != null -> row.setOnClickListener {
                    try {
                        // The intent is wrapped in a chooser titled with the item title; if no
                        // activity can take it, the exception is caught and only printed.
                        context.startActivity(Intent.createChooser(item.intent, item.title))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            root.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        val links = LinearLayout(context)
        links.orientation = LinearLayout.HORIZONTAL
        links.gravity = Gravity.CENTER
        // Doubling the top padding gives 32 dp between the last row and the links.
        links.setPadding(padding, padding * 2, padding, padding)
        // The links carry fixed ids, so they can be found in the returned view with findViewById;
        // their text color comes from R.color.icon in both modes.
        links.addView(link(context, R.id.txt_user_policy, R.string.user_policy))
        links.addView(link(context, R.id.txt_privacy, R.string.privacy).apply {
            // Left padding on the second link puts 16 dp between the two links.
            setPadding(padding, 0, 0, 0)
        })
        root.addView(links, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val scroll = ScrollView(context)
        scroll.addView(root)
        return scroll
    }

    private fun link(context: Context, id: Int, text: Int): TextView = TextView(context).apply {
        this.id = id
        setText(text)
        setTextColor(context.getColor(R.color.icon))
    }
}
