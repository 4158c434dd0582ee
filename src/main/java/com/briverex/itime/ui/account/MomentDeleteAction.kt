/*
 * Deletes one moment by its uuid, logs a cloud-moment-deleted event with the activity's current
 * user, then asks the activity to refresh its moments.
 */
package com.briverex.itime.ui.account

import com.briverex.itime.bean.Moment
import com.briverex.itime.util.EventLogger
import repository.MomentRepository

class MomentDeleteAction(
        private val moment: Moment,
        private val activity: ProfileActivity
) : () -> Unit {
    override fun invoke() {
        MomentRepository.deleteByUuid(moment.uuid)
        EventLogger.logCloudMomentDeleted(activity, moment, activity.currentUser)
        activity.refreshMoments()
    }
}
