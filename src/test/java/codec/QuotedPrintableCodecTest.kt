/*
 * Checks that QuotedPrintableCodec round-trips multibyte UTF-8 text. It rejects a truncated or
 * non-hex escape with DecodeException, and reports an unknown charset as EncodingException on
 * encode but DecodeException on decode.
 */
package codec

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class QuotedPrintableCodecTest {
    private val codec = QuotedPrintableCodec("UTF-8")

    @Test
    fun nonAsciiTextRoundTrips() {
        val text = "倒数日 = 30 days\tvoilà"
        val encoded = codec.encode(text)
        // Each non-ASCII byte and the equals sign become =XX escapes, while the spaces and the tab
        // stay literal.
        assertEquals("=E5=80=92=E6=95=B0=E6=97=A5 =3D 30 days\tvoil=C3=A0", encoded)
        assertEquals(text, codec.decode(encoded))
    }

    @Test
    fun malformedInputRaisesDecodeException() {
        assertThrows(DecodeException::class.java) { codec.decode("abc=4") }
        assertThrows(DecodeException::class.java) { codec.decode("=G1") }
    }

    @Test
    fun unsupportedCharsetFailsInEncodeAndDecode() {
        val broken = QuotedPrintableCodec("no-such-charset")
        assertThrows(EncodingException::class.java) { broken.encode("a") }
        assertThrows(DecodeException::class.java) { broken.decode("a") }
    }
}
