/*
 * Passes media chosen in a picker back to ShareImageFragment by setting its imagePath.
 */
package com.briverex.itime.ui.fragment.share

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.ArrayList

class MediaResultCallback internal constructor(private val fragment: ShareImageFragment) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        // Each non-null item overwrites imagePath, so with several picks only the last one is
        // kept.
        for (media in result) {
            media?.apply {
                fragment.imagePath = availablePath
            }
        }
    }

    override fun onCancel() {
    }
}
