/*
 * Lets coroutine code extract a color Palette from a bitmap; generate() runs synchronously on the
 * calling thread.
 */
package com.briverex.itime.ui.fragment.share

import android.graphics.Bitmap
import androidx.palette.graphics.Palette

internal class PaletteSuspendFunction(private val bitmap: Bitmap) {
    suspend operator fun invoke(): Palette {
        return Palette.from(bitmap).generate()
    }
}
