/*
 * Callbacks for an image path before its upload and after, with the returned value.
 */
package framework.net.image;

public interface Uploadable
{
	public void onUploading(String imagePath);

	public void onUploaded(String imagePath, String returnValue);
}
