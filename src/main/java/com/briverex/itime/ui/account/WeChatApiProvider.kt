/*
 * Function object that fetches WeChatApi from Koin via the given component whenever invoked,
 * forwarding the optional qualifier and parameters without storing the result.
 */
package com.briverex.itime.ui.account

import android.content.ComponentCallbacks
import com.briverex.itime.api.service.WeChatApi
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class WeChatApiProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> WeChatApi {
    override fun invoke(): WeChatApi {
        return callbacks.getKoin().get(WeChatApi::class, qualifier, parameters)
    }
}
