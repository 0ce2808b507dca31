package framework.inj.entity;

import android.content.Context;

/**
 * Callbacks for posting an entity of type T. An implementer supplies the request's target class
 * and the upload URL, handles success with the resulting entity or failure with an error string,
 * and gives the int id of the submit button.
 */
public interface Postable<T> {
    /**
     * 返回request的目标类
     */
    public Class getTarget();

    /**
     * 上传至服务器的地址
     */
    public String onPostUrl(Context context);

    /**
     * 上传成功后的回调
     */
    public void onPostResponse(Context context, T entity);

    /**
     * 上传失败后的回调
     */
    public void onError(Context context, String error);

    /**
     * 提交按钮
     */
    public int getSubmitButtonId();
}
