/*
 * Turns raw sensor degrees into one of four orientation codes with a matching rotation angle. The
 * listener is told only when the code changes. Readings in the gaps between bands (30–59, 120–149,
 * 210–239, 300–329) keep the previous code, so small wobbles near a boundary cause no switching.
 */
package com.briverex.itime.ui.moment

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener

class OrientationTracker(context: Context) :
    OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {


    // 0, 1, 2 and 3 go with a rotation of 0°, 270°, 180° and 90°
    private var currentOrientation = 0
    private var currentRotation = 0f
    var listener: OnRotationChangedListener? = null


    fun isLandscape(): Boolean {
        return currentOrientation == 1 || currentOrientation == 3
    }

    override fun onOrientationChanged(rotation: Int) {
        // OrientationEventListener reports -1 when the device lies too flat for an orientation to
        // be known.
        if (rotation == -1) {
            return
        }
        var orientation = currentOrientation
        if (rotation >= 330 || rotation < 30) {
            orientation = 0
            currentRotation = 0f
        } else if (rotation in 60..119) {
            orientation = 1
            currentRotation = 270f
        } else if (rotation in 150..209) {
            orientation = 2
            currentRotation = 180f
        } else if (rotation in 240..299) {
            orientation = 3
            currentRotation = 90f
        }
        // For example, readings of 100 and then 115 both map to 1, so only the first notifies.
        if (currentOrientation != orientation) {
            currentOrientation = orientation
            listener?.onRotationChanged(currentOrientation, currentRotation)
        }
    }

    fun interface OnRotationChangedListener {
        fun onRotationChanged(rotation: Int, angle: Float)
    }
}
