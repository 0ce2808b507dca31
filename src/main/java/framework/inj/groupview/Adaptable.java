/*
 * Contract for objects that build an Android list adapter from a Context.
 */
package framework.inj.groupview;

import android.content.Context;
import android.widget.BaseAdapter;

public interface Adaptable
{
	public BaseAdapter getAdapter(Context context);
}
