/*
 * Checks that the Robolectric application context loads the app's own string resources.
 */
package com.briverex.itime

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HarnessTest {
    @Test
    fun applicationContextResolvesTheAppsOwnResources() {
        val context = RuntimeEnvironment.getApplication()
        // The app name resource reads Countdown.
        assertEquals("Countdown", context.getString(R.string.app_name))
    }
}
