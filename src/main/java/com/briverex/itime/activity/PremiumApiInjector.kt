/*
 * Resolves a PremiumApi from the Koin container reached through the given component, using the
 * stored qualifier and parameters.
 */
package com.briverex.itime.activity

import android.content.ComponentCallbacks
import com.briverex.itime.api.service.PremiumApi
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class PremiumApiInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> PremiumApi {
    /**
     * Nothing is cached here, so every invoke goes back to Koin.
     */
    override fun invoke(): PremiumApi =
        callbacks.getKoin().get(PremiumApi::class, qualifier, parameters)
}
