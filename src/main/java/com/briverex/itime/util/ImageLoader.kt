/*
 * Thin wrappers over Glide.with. Each overload hands Glide the most specific owner, so a load is
 * tied to that activity's, fragment's or view's lifecycle; the Context overload follows whatever
 * lifecycle Glide finds for the context.
 */
package com.briverex.itime.util

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 图片加载入口（Glide），请求跟随传入对象的生命周期
 */
object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(activity: Activity): RequestManager = Glide.with(activity)

    fun with(activity: FragmentActivity): RequestManager = Glide.with(activity)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(view: View): RequestManager = Glide.with(view)
}
