/*
 * Glide target that builds the moment's regular notification from the loaded bitmap and passes it
 * to the callback. It never reports a size or stores size callbacks, and a failed load falls back
 * to a bitmap drawn from the error drawable.
 */
package com.briverex.itime.util.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.util.drawableToBitmap

// Builds the moment's notification from the loaded image (or the error drawable) and hands it to the listener.
class NotificationImageTarget(val moment: Moment, private val listener: NotificationHelper.NotificationCallback) :
        BaseTarget<Bitmap>() {
    override fun getSize(cb: SizeReadyCallback) {

    }

    override fun removeCallback(cb: SizeReadyCallback) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Unlike the flagged variant, no ongoing flag is passed, so the builder decides that on
        // its own.
        val notification = NotificationHelper.NotificationBuilder.buildNotification(moment, resource)
        listener.onNotificationReady(notification)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)

        // A null error drawable throws here, so requests using this target must supply one.
        val notification = NotificationHelper.NotificationBuilder.buildNotification(moment, errorDrawable!!.drawableToBitmap())
        listener.onNotificationReady(notification)
    }
}
