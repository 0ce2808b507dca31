/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package framework.inj.exception;

public class TypeNotSupportedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public TypeNotSupportedException(String msg)
	{
		super(msg);
	}
}
