/*
 * An immutable bundle of a user's account, device info, moments, widgets, labels and premium flag,
 * with data-class equality and copy.
 */
package com.briverex.itime.util

import com.briverex.itime.api.result.DeviceInfo
import com.briverex.itime.api.result.User
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget

data class UserData(
    val user: User?,
    val devices: DeviceInfo?,
    val moments: List<Moment>,
    val widgets: List<Widget>,
    val labels: List<Label>,
    val premium: Boolean
)
