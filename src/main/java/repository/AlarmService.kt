package repository

import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.AlarmScheduler
import com.briverex.itime.util.ext.nextTime

/**
 * Alarm service for alarm operations.
 */
object AlarmService {

    /**
     * Schedule an alarm for a moment.
     *
     * This method:
     * 1. Calculates the next trigger time from the moment, shifted by the alarm's duration
     * 2. Saves the alarm to the database
     * 3. Schedules and logs the alarm when that time qualifies
     *
     * @param alarm The alarm to schedule
     * @return The alarm ID, or -1 if the alarm has no moment
     */
    fun scheduleAlarm(alarm: Alarm): Long {
        // Without a linked moment there is no time to compute, so the alarm is neither saved nor
        // scheduled.
        if (alarm.moment.isNull) {
            return -1
        }

        val moment = alarm.moment.target
        val nextTime = moment
            .nextTime()
            .minus(alarm.duration)
        alarm.nextTime = nextTime

        // Saving first lets ObjectBox assign an id to a new alarm, so the scheduler and the return
        // value below use the stored id.
        AlarmDao.save(alarm)

        // The alarm stays saved even when this check fails; only scheduling and the log line
        // depend on it.
        if (nextTime.isAfterNow) {
            AlarmScheduler.setAlarm(alarm.id, nextTime.millis, "")
            LogUtils.i("Create Alarm:${moment.name} $nextTime")
        }

        return alarm.id
    }

    /**
     * Check if there is any upcoming alarm.
     */
    fun hasUpcomingAlarm(): Boolean {
        return AlarmDao.getAll()
            .any { alarm -> alarm.nextTime.isAfterNow }
    }

    /**
     * Get all alarms.
     */
    fun getAllAlarms(): List<Alarm> {
        return AlarmDao.getAll()
    }

    /**
     * Get an alarm by its ID.
     */
    fun getAlarm(id: Long): Alarm? {
        return AlarmDao.getById(id)
    }

    /**
     * Get an alarm for a specific moment.
     */
    fun getAlarmByMomentId(momentId: Long): Alarm? {
        return AlarmDao.findByMomentId(momentId)
    }

    /**
     * Update an existing alarm.
     */
    fun updateAlarm(alarm: Alarm) {
        AlarmDao.save(alarm)
    }

    /**
     * Refresh an alarm's next time based on its moment and reschedule it.
     */
    fun refreshAlarm(alarm: Alarm) {
        if (alarm.moment.target == null) return
        val moment = alarm.moment.target
        alarm.nextTime = moment
            .nextTime()
            .minus(alarm.duration)
        // scheduleAlarm derives nextTime again from the same moment and duration, then saves and
        // schedules the alarm.
        scheduleAlarm(alarm)
    }

    /**
     * Refresh an alarm for a specific moment.
     */
    fun refreshAlarmForMoment(moment: Moment) {
        // Returns without change when the moment has no alarm or its id is below 1.
        val alarm = getAlarmByMomentId(moment.id) ?: return
        alarm.nextTime = moment
            .nextTime()
            .minus(alarm.duration)
        scheduleAlarm(alarm)
    }

    /**
     * Delete all alarms.
     */
    fun deleteAllAlarms() {
        AlarmDao.deleteAll()
    }

    /**
     * Remove an alarm for a specific moment.
     */
    fun removeAlarmForMoment(momentId: Long): Long {
        val alarm = AlarmDao.findByMomentId(momentId)
        if (alarm != null) {
            // Cancelling reads the stored nextTime, so it has to run before the row is deleted
            // below.
            AlarmScheduler.cancelAlarm(
                Utils.getApp(),
                alarm.id,
                alarm.nextTime.millis,
                ""
            )
        }
        return AlarmDao.deleteByMomentId(momentId)
    }
}
