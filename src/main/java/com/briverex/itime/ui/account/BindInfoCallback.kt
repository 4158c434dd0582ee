/*
 * Handles a bind-info result: the data is serialized to JSON, given to the activity to save,
 * logged at error level, then applied to the activity.
 */
package com.briverex.itime.ui.account

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.result.BindType
import com.briverex.itime.api.result.Result

internal class BindInfoCallback(private val activity: ProfileActivity) : (Result<BindType>) -> Unit {
    override fun invoke(result: Result<BindType>) {
        val json = GsonUtils.toJson(result.data)
        activity.saveBindTypesJson(json)
        LogUtils.e(json)
        activity.applyBindTypes(result.data)
    }
}
