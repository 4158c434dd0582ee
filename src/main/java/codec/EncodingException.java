package codec;

/**
 * Thrown to indicate that an Encoder encountered a problem encoding some data.
 */
public class EncodingException extends Exception {

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates an EncodingException without a detail message.
     */
    public EncodingException() {
        super();
    }

    /**
     * Creates an EncodingException with the specified detail message.
     *
     * @param message The detailed message.
     */
    public EncodingException(final String message) {
        super(message);
    }

    /**
     * Creates an EncodingException with the specified detail message and 
     * Throwable cause.
     *
     * @param message The detail message.
     * @param cause The original exception.
     */
    public EncodingException(final String message, final Throwable cause) {
        // The cause is kept so callers can see the underlying failure, such as an unsupported
        // charset in QuotedPrintableCodec.encode.
        super(message, cause);
    }

    /**
     * Creates an EncodingException with the specified cause.
     *
     * @param cause the original exception.
     */
    public EncodingException(final Throwable cause) {
        // With only a cause, the detail message becomes the cause's toString, or null when the
        // cause is null.
        super(cause);
    }

}
