package codec;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Quoted-Printable codec implementation.
 *
 * <p>
 * Quoted-Printable is used to encode data that is probably mostly ASCII (US-ASCII) into a format that is mostly ASCII.
 * This allows plain text email messages in ASCII and ASCII-compatible encodings to have limited additional encoding if
 * 8-bit characters (bytes with high-order bit set) or control characters are present. Any octet / byte / character can
 * be represented in an QuotedPrintable string.
 * </p>
 *
 * <p>
 * QuotedPrintable is specified in RFC 1521 and RFC 1522.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 */
public class QuotedPrintableCodec {
	private static final byte EQUALS_SIGN = (byte) '=';
    private static final byte TAB = (byte)'\t';
    private static final byte SPACE = (byte)' ';
    
    /**
     * Indexed by unsigned byte value 0..255. A set bit means encode writes that byte literally
     * instead of as =XX.
     */
    private final static BitSet SAFE_CHARS = new BitSet(256);
    private final String charset;
    
    /**
     * Safe characters: printable ASCII except '=', plus tab and space.
     */
     static {
        // 33..60 and 62..126 are printable ASCII minus '=' (61). '=' is always escaped because
        // decode reads it as the start of an escape.
        for (int i = 33; i <= 60; i++) {
            SAFE_CHARS.set(i);
        }
        for (int i = 62; i <= 126; i++) {
            SAFE_CHARS.set(i);
        }
        // All other control bytes and bytes 127..255 stay escaped.
        SAFE_CHARS.set(TAB);
        SAFE_CHARS.set(SPACE);
    }
    
    /**
     * The charset is only used inside encode and decode, so an unsupported name fails there.
     */
    public QuotedPrintableCodec(String charset)
    {
    	this.charset = charset;
    }

    /**
     * Converts hexadecimal Digit to an int.
     *
     * @param b The hexadecimal digit byte to convert.
     * @return An int equivalent to the hexadecimal digit.
     * @throws DecodeException Thrown when the hexadecimal digit is not a
     *      valid ASCII digit (radix 16).
     */
    private static int hexDigitValue(final byte b) throws DecodeException {
        // Character.digit accepts 0-9, a-f and A-F, so lowercase escapes decode as well.
        final int i = Character.digit((char) b, 16);
        if (i == -1) {
            throw new DecodeException("Invalid URL encoding: not a valid digit (radix 16): " + b);
        }
        return i;
    }
    
    
    /**
     * Write an int value as two hexadecimal digits.
     *
     * @param b The byte to convert to hexadecimal digits.
     * @param buffer
     *            The output stream.
     */
    private static void writeHexEscape(final int b, final ByteArrayOutputStream buffer) {
        buffer.write(EQUALS_SIGN);
        // forDigit yields lowercase letters, so they are uppercased. For example, 233 (0xE9) is
        // written as =E9.
        final char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
        final char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
        buffer.write(hex1);
        buffer.write(hex2);
    }
    
    /**
     * Decodes a String containing quoted-printable data.
     *
     * @param val A String to decode.
     * @return A new String object containing the decoded data.
     * @throws DecodeException A decoder exception can be thrown for various
     *      reasons. e.g. illegal encoding.
     */
    public String decode(final String val) throws DecodeException {
        final byte[] encodedBytes;
        try {
            encodedBytes = val.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
        	throw new DecodeException(e);
        }
        
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        
        for(int i = 0; i < encodedBytes.length; i++) {
            final byte v = encodedBytes[i];
            if (v == EQUALS_SIGN) {
                try {
                	// The two digits after '=' are consumed by advancing i. An '=' among the last
                	// two bytes indexes past the end and is rethrown as DecodeException.
                	i++;
                    final int u = hexDigitValue(encodedBytes[i]);
                    i++;
                    final int l = hexDigitValue(encodedBytes[i]);
                    // Example: =41 gives 4*16+1 = 65, the byte 'A'.
                    buffer.write((char)((u << 4) + l));
                } catch (final ArrayIndexOutOfBoundsException e) {
                    throw new DecodeException("Invalid quoted-printable encoding", e);
                }
            } else {
                buffer.write(v);
            }
        }
        
        try {
            // Bytes are converted only after all escapes are resolved, so a multi-byte character
            // spread over several escapes decodes whole.
            return new String(buffer.toByteArray(), charset);
        } catch (UnsupportedEncodingException e) {
        	throw new DecodeException(e);
        }
    }
    
    /**
     * Encodes a String of text into a quoted-printable String.
     *
     * @param val A String to encode
     * @return a newly allocated String of quoted-printable characters
     * @throws EncodingException information about the encoding error.
     */
    public String encode(final String val) throws EncodingException {
    	final byte[] rawdata;
        try {
			rawdata = val.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException(e);
		}
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        for(final byte temp : rawdata) {
            // Bytes are signed. Adding 256 maps -128..-1 to 128..255, so -23 becomes 233, a valid
            // SAFE_CHARS index.
            int b = temp;
            if (b < 0) {
                b = 256 + b;
            }
            if (SAFE_CHARS.get(b)) {
                os.write(b);
            } else {
                writeHexEscape(b, os);
            }
        }
        
    	try {
			return new String(os.toByteArray(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException(e);
		}
    }
}
