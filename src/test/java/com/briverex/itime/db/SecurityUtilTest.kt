/*
 * Checks that 16-byte tokens are lowercase hex of one to thirty-two digits, that some are long,
 * and that they differ between calls.
 */
package com.briverex.itime.db

import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SecurityUtilTest {
    @Test
    fun tokenIsRandomHexOfAtMostTwoDigitsPerByte() {
        val tokens = List(20) { SecurityUtil.generateRandomHexToken(16) }
        tokens.forEach { assertTrue(it, it.matches(Regex("[0-9a-f]{1,32}"))) }
        assertTrue(tokens.any { it.length > 24 })
        assertNotEquals(tokens[0], tokens[1])
    }
}
