/*
 * Contract to show a URL's image in an ImageView and upload a stream, returning a string.
 */
package framework.net.image;

import android.widget.ImageView;

import java.io.InputStream;

public interface AbsImageProvider
{
	public void displayImage(String url, ImageView view);

	public String upload(String loginCode, Object userData, InputStream in);
}
