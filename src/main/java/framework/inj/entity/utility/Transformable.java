/*
 * Converts a named field's value in both directions: as it arrives from the server and as it is
 * uploaded.
 */
package framework.inj.entity.utility;

public interface Transformable {

    /**
     * 从服务器获取数据时的回调
     */
    Object fromServer(String field, Object obj);

    /**
     * 上传至服务器时的回调
     */
    Object toServer(String field, Object obj);
}
