/*
 * Shows a full-screen preview over a fixed wallpaper image, with a close button and a button that
 * opens a web address. onCreate inflates the layout, loads the wallpaper and wires both buttons.
 * onPostCreate then starts the slide-up animation on the link button.
 */
package com.briverex.itime.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.briverex.itime.R
import com.briverex.itime.databinding.ActivityWidgetsPreviewBinding
import com.briverex.itime.util.ImageLoader

class WidgetsPreviewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWidgetsPreviewBinding

    @SuppressLint("MissingPermission")
    private fun loadWallpaper() {
        // The drawable is decoded at the screen's width and height, center-cropped to fill the
        // view, and cross-faded in over any previous image.
        ImageLoader.with(binding.ivWallpaper)
            .load(R.drawable.widget_wallpaper)
            .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .into(binding.ivWallpaper)
    }

    private fun onCloseClicked(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_widgets_preview)

        loadWallpaper()

        binding.btnClose.setOnClickListener(::onCloseClicked)
        binding.btnOpenLink.setOnClickListener(::onOpenLinkClicked)
    }

    /**
     * The button animation starts here, after onCreate has inflated the layout.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.btnOpenLink.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.slide_up
            )
        )
    }

    private fun onOpenLinkClicked(view: View?) {
        // Passes the parsed address to whichever app handles ACTION_VIEW for it, usually a
        // browser, while this activity stays underneath.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://v.douyin.com/LN3W6j4/")))
    }
}
