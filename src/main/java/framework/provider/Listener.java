/*
 * Groups two callback interfaces: one receives a typed result, the other an error string.
 */
package framework.provider;

public class Listener
{
	public static interface Response<T>
	{
		public void onResponse(T t);
	}

	public static interface Error
	{
		public void onError(String result);
	}
}
