/*
 * Resolves a PremiumModel from the Koin container reached through the given component, using the
 * stored qualifier and parameters.
 */
package com.briverex.itime.activity

import android.content.ComponentCallbacks
import com.briverex.itime.bean.model.PremiumModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class PremiumModelInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> PremiumModel {
    /**
     * Nothing is cached here, so every invoke goes back to Koin.
     */
    override fun invoke(): PremiumModel =
        callbacks.getKoin().get(PremiumModel::class, qualifier, parameters)
}
