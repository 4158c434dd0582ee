/*
 * Function object that resolves SmsApi from Koin through the given component each time it is
 * called, forwarding the optional qualifier and parameter definition.
 */
package com.briverex.itime.ui.account

import android.content.ComponentCallbacks
import com.briverex.itime.api.service.SmsApi
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SmsApiProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SmsApi {
    override fun invoke(): SmsApi {
        return callbacks.getKoin().get(SmsApi::class, qualifier, parameters)
    }
}
