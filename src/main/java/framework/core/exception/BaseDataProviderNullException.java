/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package framework.core.exception;

public class BaseDataProviderNullException extends RuntimeException {
    public BaseDataProviderNullException(String message) {
        super(message);
    }
}
