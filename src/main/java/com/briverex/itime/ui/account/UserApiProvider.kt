/*
 * Function object that hands out UserApi from Koin through the given ComponentCallbacks.
 */
package com.briverex.itime.ui.account

import android.content.ComponentCallbacks
import com.briverex.itime.api.service.UserApi
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the dependency lazily from the component's Koin scope
class UserApiProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserApi {
    /**
     * The optional qualifier and parameters go straight to Koin, and each call repeats the lookup
     * rather than keeping the first instance.
     */
    override fun invoke(): UserApi {
        return callbacks.getKoin().get(UserApi::class, qualifier, parameters)
    }
}
