/*
 * Glide target that turns a loaded bitmap into the moment's flagged notification, honouring the
 * ongoing flag, and passes it to the callback. It never asks for a size or keeps callbacks, and a
 * failed load still yields a notification built from the error drawable.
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

// Builds the moment's flagged notification from the loaded image (or the error drawable) and hands it to the listener.
class FlaggedNotificationImageTarget(val moment: Moment, val ongoing: Boolean = false, private val listener: NotificationHelper.NotificationCallback) :
        BaseTarget<Bitmap>() {
    override fun getSize(cb: SizeReadyCallback) {
    }

    override fun removeCallback(cb: SizeReadyCallback) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The notification is built only here, after Glide has the bitmap, so listeners never
        // receive it without an image.
        val notification = NotificationHelper.NotificationBuilder.buildFlaggedNotification(moment, resource, ongoing)
        listener.onNotificationReady(notification)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // The base class handles the failure first, then the error drawable stands in for the
        // missing image.
        super.onLoadFailed(errorDrawable)

        // The request must set an error drawable: a null one makes this line throw and no
        // notification reaches the listener.
        val notification = NotificationHelper.NotificationBuilder.buildFlaggedNotification(moment, errorDrawable!!.drawableToBitmap(), ongoing)
        listener.onNotificationReady(notification)
    }
}
