/*
 * Callbacks for a downloadable entity: its URL and request parameters, a response hook, and an
 * error hook with a message.
 */
package framework.inj.entity;

import android.content.Context;

public interface Downloadable {
    public String onDownLoadUrl(Context context);

    public Object onDownloadParams();

    public void onDownLoadResponse(Context context);

    public void onError(Context context, String error);
}
