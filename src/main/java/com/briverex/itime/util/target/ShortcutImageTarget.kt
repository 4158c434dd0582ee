/*
 * Glide target that turns a loaded bitmap into a launcher dynamic shortcut for a moment. The
 * shortcut is labelled with the moment's short countdown text and opens MomentActivity. Work is
 * posted to the context's main looper, and the shortcut is keyed by the moment's uuid.
 */
package com.briverex.itime.util.target

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Handler
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.briverex.itime.activity.MomentActivity
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.CountdownCalculator

class ShortcutImageTarget(private val moment: Moment, private val context: Context) :
        BaseTarget<Bitmap>() {
    override fun getSize(cb: SizeReadyCallback) {

    }

    override fun removeCallback(cb: SizeReadyCallback) {

    }

    /**
     * TargetApi only silences lint: nothing checks the version at runtime, so this target must
     * only be used on API 25 and above, where ShortcutManager exists.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Add dynamic shortcuts.
        Handler(context.mainLooper).post {
            // Short format keeps the countdown text compact enough for a shortcut label, and the
            // same text fills both the short and long labels.
            CountdownCalculator(context)
                    .setMoment(moment)
                    .setShortFormat(true)
                    .build().let { text ->
                        val intent = Intent(context,
                            MomentActivity::class.java)
                        // The activity receives the moment's id under the "id" key.
                        intent.putExtra("id", moment.id)
                        intent.action = Intent.ACTION_VIEW


                        val shortcutManager = context.getSystemService(ShortcutManager::class.java)

                        // Using the uuid as the shortcut id means a later call for the same moment
                        // updates its existing dynamic shortcut instead of adding a second one.
                        val shortcut = ShortcutInfo.Builder(context, moment.uuid)
                            .setShortLabel(text)
                            .setLongLabel(text)
                            .setIcon(Icon.createWithBitmap(resource))
                            .setIntent(intent)
                            .build()

                        // The bitmap from Glide becomes the shortcut icon through
                        // Icon.createWithBitmap.
                        shortcutManager!!.addDynamicShortcuts(listOf(shortcut))
                    }
        }


    }
}
