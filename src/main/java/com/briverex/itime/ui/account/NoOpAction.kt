package com.briverex.itime.ui.account

/**
 * Stateless singleton callback whose invocation does nothing at all.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
