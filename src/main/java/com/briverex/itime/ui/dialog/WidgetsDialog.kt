/*
 * Shows the stored widgets full screen over a wallpaper image and opens a widget's configuration
 * screen when a child view in its row is tapped. The list fetched from WidgetRepository is both
 * given to the adapter and captured by the click handler, so a click position indexes the same
 * list the rows came from. The started activity gets the widget id as EXTRA_APPWIDGET_ID.
 */
package com.briverex.itime.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.R
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briverex.itime.bean.Widget
import com.briverex.itime.databinding.DialogWidgetsBinding
import com.briverex.itime.ui.adapter.WidgetsAdapter
import com.briverex.itime.util.ImageLoader
import repository.WidgetRepository

/**
 * The style comes from the utilcode library's R, imported here, while the wallpaper drawable uses
 * the app's fully qualified R.
 */
class WidgetsDialog(
    val activity: Activity
) : Dialog(activity, R.style.ThemeOverlay_MaterialComponents) {

    /**
     * Inflated as a property initializer, which runs before init, so init can already use it.
     */
    val binding = DialogWidgetsBinding.inflate(LayoutInflater.from(activity))

    init {
        binding.recyclerView.apply {
            this.layoutManager = LinearLayoutManager(activity)
            val adapter = WidgetsAdapter()
            val widgets = WidgetRepository.getAll()
            LogUtils.d("widget size: ${widgets.size},${WidgetRepository.count()}")
            adapter.addData(widgets)
            this.adapter = adapter
            adapter.setOnItemChildClickListener { clickedAdapter, _, pos ->
                onWidgetChildClick(widgets, clickedAdapter, pos)
            }
        }
        setContentView(binding.root)
        binding.btnClose.setOnClickListener {
            onCloseClick(it)
        }
        setCanceledOnTouchOutside(false)
        loadWallpaper()
        // Sized after setContentView so the window fills the screen in both directions.
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun onWidgetChildClick(
        widgets: List<Widget>,
        adapter: BaseQuickAdapter<*, *>,
        pos: Int
    ) {
        val widget = widgets[pos]
        context.startActivity(Intent(context, widget.type.configActivity).also {
            // The widget id, narrowed to Int, goes into the standard app-widget id extra.
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.id.toInt())
        })
    }

    private fun loadWallpaper() {
        // Scaled to the screen size and center-cropped, with a cross-fade when it appears.
        ImageLoader.with(binding.ivWallpaper)
            .load(com.briverex.itime.R.drawable.widget_wallpaper)
            .override(ScreenUtils.screenWidth, ScreenUtils.screenHeight)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .into(binding.ivWallpaper)
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("onStart")
    }

}
