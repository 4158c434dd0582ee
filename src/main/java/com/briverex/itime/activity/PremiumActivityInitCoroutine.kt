package com.briverex.itime.activity

import com.briverex.itime.util.MyUtils

internal class PremiumActivityInitCoroutine {
    /**
     * Nothing here suspends; touching MyUtils runs its one-time initializer on first use.
     */
    suspend fun run() {
        // Only references the MyUtils object, which initializes it if needed
        MyUtils
    }
}
