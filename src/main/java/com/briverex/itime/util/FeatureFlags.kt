/*
 * Holds one process-wide on/off switch, written through setEnabled.
 */
package com.briverex.itime.util

/**
 * 功能开关，启动时从设置（xou4EiCh）读入。
 */
object FeatureFlags {
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
