/*
 * When a moment type is chosen, the type dialog is dismissed and an AddActivity intent carrying
 * the type's name under "type" is built. An ActionBanner is shown at the anchor view, and
 * AddActivity starts only once the banner closes.
 */
package com.briverex.itime.activity

import android.content.Intent
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.ui.ActionBanner
import com.briverex.itime.ui.dialog.ChooseMomentTypeDialog
import app.constants.AppConstants

class MainActivityChooseTypeListener(private val activity: MainActivity) :
    ChooseMomentTypeDialog.Listener {

    private fun MainActivity.startActivityWithIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun onChoose(type: MomentType) {
        activity.getMomentTypeDialog().dismiss()
        val intent = Intent(activity, AddActivity::class.java)
        intent.putExtra("type", type.name)
        ActionBanner.show(activity, activity.mBinding.anchorView)
            .color(AppConstants.DEFAULT_COLOR)
            .onClose { activity.startActivityWithIntent(intent) }
    }
}
