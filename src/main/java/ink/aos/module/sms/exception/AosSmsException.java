/*
 * Checked failure type for both AosSms send methods, optionally carrying the underlying cause.
 */
package ink.aos.module.sms.exception;

public class AosSmsException extends Exception {

    public AosSmsException(String message) {
        super(message);
    }

    public AosSmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
