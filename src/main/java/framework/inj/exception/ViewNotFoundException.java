/*
 * Checked exception with a message, so callers must catch or declare it.
 */
package framework.inj.exception;

public class ViewNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ViewNotFoundException(String msg)
	{
		super(msg);
	}
}
