/*
 * Serves a Flutter method channel for moments by routing each call to MomentRepository according
 * to the method name's prefix. Moment lists cross the channel as JSON strings, and incoming
 * moments arrive the same way. Both directions share one Gson that carries a CountdownFormat
 * adapter, so that field is encoded and decoded alike.
 */
package com.briverex.itime.flutter

import com.google.gson.Gson
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.adapter.CountdownFormatAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import repository.MomentRepository

class MomentMethodHandler : MethodChannel.MethodCallHandler{

    val gson: Gson = GsonUtil.getGsonBuilder()
        .registerTypeAdapter(CountdownFormat::class.java, CountdownFormatAdapter())
        .create()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Because startsWith is used, the first prefix in this order that fits a method name
        // decides the branch.
        if (call.method.startsWith("getNormalMoments")) {
            val list: List<Moment> = MomentRepository.getNormalMoments()
            result.success(gson.toJson(list))
        } else if (call.method.startsWith("getArchivedMoments")) {
            val list: List<Moment> = MomentRepository.getArchivedMoments()
            result.success(gson.toJson(list))
        } else if (call.method.startsWith("count")) {
            result.success(MomentRepository.count())
        } else if (call.method.startsWith("put")) {
            val data: String? = call.argument<String>("data")
            // The "data" argument must hold a single moment as JSON.
            val moment: Moment = gson.fromJson(data, Moment::class.java)
            MomentRepository.save(moment)
            // The empty string only signals that the save has returned.
            result.success("")
        }
    }

    companion object {
        const val NAME: String = "moment"
    }
}
