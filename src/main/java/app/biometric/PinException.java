/*
 * A checked exception that may carry a message.
 */
package app.biometric;

public final class PinException extends Exception {
    public PinException() {
    }

    public PinException(String message) {
        super(message);
    }
}
