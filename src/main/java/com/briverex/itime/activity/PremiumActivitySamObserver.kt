/*
 * Adapts a Kotlin lambda to a LiveData Observer, passing each changed value straight to it.
 */
package com.briverex.itime.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PremiumActivitySamObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash follow the wrapped lambda, so two wrappers around one lambda count as one
     * observer.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
