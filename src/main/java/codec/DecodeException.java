package codec;

/**
 * Thrown to indicate that a Decoder encountered a problem decoding some data.
 */
public class DecodeException extends Exception {

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a DecodeException with the specified detail message.
     *
     * @param message The detailed message.
     */
    public DecodeException(final String message) {
        super(message);
    }

    /**
     * Creates a DecodeException with the specified detail message and
     * Throwable cause.
     *
     * @param message The detail message.
     * @param cause The original exception.
     */
    public DecodeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a DecodeException with the specified cause.
     *
     * @param cause the original exception.
     */
    public DecodeException(final Throwable cause) {
        super(cause);
    }

}
