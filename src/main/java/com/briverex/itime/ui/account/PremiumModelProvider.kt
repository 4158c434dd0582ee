/*
 * Supplies PremiumModel on demand by resolving it from the Koin instance of the given
 * ComponentCallbacks, with the optional qualifier and parameters forwarded unchanged on every
 * call.
 */
package com.briverex.itime.ui.account

import android.content.ComponentCallbacks
import com.briverex.itime.bean.model.PremiumModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PremiumModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> PremiumModel {
    /**
     * No instance is stored, so every call repeats the lookup.
     */
    override fun invoke(): PremiumModel {
        return callbacks.getKoin().get(PremiumModel::class, qualifier, parameters)
    }
}
