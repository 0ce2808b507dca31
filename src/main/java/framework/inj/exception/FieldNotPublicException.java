/*
 * Unchecked exception that only carries a caller-supplied message string.
 */
package framework.inj.exception;

public class FieldNotPublicException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public FieldNotPublicException(String msg)
	{
		super(msg);
	}
}
