package com.briverex.itime.activity

import com.briverex.itime.util.MyUtils

internal class PremiumActivityInitCoroutine {
    /**
     * Nothing here suspends; MyUtils.initialize() also runs the object's one-time initializer on
     * first use.
     */
    suspend fun run() {
        MyUtils.initialize()
    }
}
