/*
 * No-argument action that deletes the given moments through MomentRepository and then dismisses
 * the dialog.
 */
package com.briverex.itime.ui.account

import android.content.DialogInterface
import com.briverex.itime.bean.Moment
import repository.MomentRepository

class DeleteMomentsAction(
        private val moments: List<Moment>,
        private val dialog: DialogInterface
) : () -> Unit {
    override fun invoke() {
        MomentRepository.deleteMoments(moments)
        // Runs only after deletion returns, so an exception from the delete leaves the dialog
        // open.
        dialog.dismiss()
    }
}
