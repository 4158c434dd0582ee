/*
 * Function object that looks up MomentApi in the Koin container reached through the given
 * ComponentCallbacks, passing along the optional qualifier and parameters.
 */
package com.briverex.itime.ui.account

import android.content.ComponentCallbacks
import com.briverex.itime.api.service.MomentApi
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MomentApiProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MomentApi {
    /**
     * Nothing is cached here: each call asks Koin again, so whether instances are shared depends
     * on how MomentApi is defined in Koin.
     */
    override fun invoke(): MomentApi {
        return callbacks.getKoin().get(MomentApi::class, qualifier, parameters)
    }
}
