/*
 * Inflates its layout in onCreate and ties five buttons to moment types; a tap passes the type to
 * the listener and leaves closing the dialog to the caller.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType

/**
 * 选择新建时刻的类型。COUNT 不再新建（旧数据启动时会转为 COUNTDOWN），所以不在列表中。
 */
class ChooseMomentTypeDialog(context: Context, private val listener: Listener) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_moment_type)
        bindType(R.id.btn_type_countdown, MomentType.COUNTDOWN)
        bindType(R.id.btn_type_birthday, MomentType.BIRTHDAY)
        bindType(R.id.btn_type_anniversary, MomentType.ANNIVERSARY)
        bindType(R.id.btn_type_time_progress, MomentType.TIME_PROGRESS)
        bindType(R.id.btn_type_time_usage, MomentType.TIME_USAGE)
    }

    private fun bindType(viewId: Int, type: MomentType) {
        // The !! makes a layout that lacks one of these ids fail with an exception when the dialog
        // is created.
        findViewById<View>(viewId)!!.setOnClickListener { listener.onChoose(type) }
    }

    interface Listener {
        fun onChoose(type: MomentType)
    }
}
