/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package framework.core.exception;

public class NotInitiatedException extends RuntimeException {
    public NotInitiatedException(String message) {
        super(message);
    }
}
