/*
 * Unchecked wrapper, so checked crypto and encoding failures propagate without declarations.
 */
package unnamed;

public final class CryptoException extends RuntimeException {
	
	public CryptoException(Throwable cause) {
        super(cause);
    }

}
