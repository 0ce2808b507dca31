/*
 * One no-argument callback, run after server data has been fetched successfully.
 */
package framework.inj.entity.utility;

public interface Notifiable {

    /**
     * 成功获取服务器数据后的回调
     */
    public void onDownloadResponse();
}
