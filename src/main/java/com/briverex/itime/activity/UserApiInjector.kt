/*
 * Holds a Koin component, qualifier and parameters, so that get() can resolve a UserApi from Koin
 * on each call.
 */
package com.briverex.itime.activity

import android.content.ComponentCallbacks
import com.briverex.itime.api.service.UserApi
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UserApiInjector(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) {
    fun get(): UserApi = callbacks.get(qualifier, parameters)
}
