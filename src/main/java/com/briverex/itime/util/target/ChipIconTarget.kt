/*
 * Glide view target that sends every load outcome, whether the loaded image, the cleared
 * placeholder or the error drawable, through one setter into the chip's icon.
 */
package com.briverex.itime.util.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip

// Shows the loaded drawable as the chip's icon.
class ChipIconTarget(val chip: Chip) : CustomViewTarget<Chip, Drawable?>(chip) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
        setIcon(resource)
    }

    private fun setIcon(icon: Drawable?) {
        chip.chipIcon = icon
    }


    /**
     * The drawable passed on clear may be null, which removes the icon.
     */
    override fun onResourceCleared(icon: Drawable?) {
        setIcon(icon)
    }

    override fun onLoadFailed(icon: Drawable?) {
        setIcon(icon)
    }
}
