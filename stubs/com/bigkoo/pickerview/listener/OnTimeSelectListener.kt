// Stand-in for Android-PickerView (com.contrarywind, package com.bigkoo.pickerview), which no registry serves:
// told the picked date when the picker returns its data.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
