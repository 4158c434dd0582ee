// Stand-in for Android-PickerView (com.contrarywind, package com.bigkoo.pickerview), which no registry serves:
// set up the app's own picker layout once it is inflated.
package com.bigkoo.pickerview.listener

import android.view.View

fun interface CustomListener {
    fun customLayout(v: View)
}
