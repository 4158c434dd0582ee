/*
 * Random version 4 uuid in its 36-character text form.
 */
package uuid

import java.util.UUID

object UuidUtils {
    /**
     * 新的随机 uuid
     */
    fun generate(): String = UUID.randomUUID().toString()
}
