/*
 * Glide target that pulls a dominant color out of the loaded bitmap with Palette and writes it
 * onto the moment. Failed or cleared loads leave the moment unchanged.
 */
package com.briverex.itime.util.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.palette.graphics.Palette
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.briverex.itime.bean.Moment
import app.constants.AppConstants
import repository.MomentRepository

// Stores the image's dominant color on the moment and optionally saves the moment.
class PaletteColorTarget(private val moment: Moment, private val shouldRefresh: Boolean = true) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Palette analyses the bitmap off the main thread and runs this lambda once the palette is
        // ready, so the color is set after onResourceReady has returned.
        Palette.from(resource).generate { palette ->
            val color = palette?.getDominantColor(AppConstants.DEFAULT_COLOR)
            moment.imagePrimaryColor = color!!
            // With shouldRefresh false the color stays only on the in-memory moment, so callers
            // that save the moment later can skip a second write.
            if (shouldRefresh)
                MomentRepository.updateMoment(moment)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
