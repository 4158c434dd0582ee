/*
 * Resolves UserModel from the Koin container of the given ComponentCallbacks on each invocation,
 * passing the optional qualifier and parameter definition; nothing is held between calls.
 */
package com.briverex.itime.ui.account

import android.content.ComponentCallbacks
import com.briverex.itime.bean.model.UserModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UserModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserModel {
    override fun invoke(): UserModel {
        return callbacks.getKoin().get(UserModel::class, qualifier, parameters)
    }
}
