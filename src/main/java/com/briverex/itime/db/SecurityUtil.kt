/*
 * Produces random hex strings from bytes drawn from SecureRandom.
 */
package com.briverex.itime.db

import java.math.BigInteger
import java.security.SecureRandom

object SecurityUtil {

    /**
     * 生成指定长度的随机字节数组，返回十六进制串表示
     *
     * @param byteLength 以字节为单位的长度
     * @return 十六进制串表示随机字节数组
     */
    fun generateRandomHexToken(byteLength: Int): String {
        val random = SecureRandom()
        val bytes = ByteArray(byteLength)
        random.nextBytes(bytes)
        // Leading zero bytes are not padded, so bytes 00 0F give "f"; zero length gives "0".
        return BigInteger(1, bytes).toString(16)
    }
}
