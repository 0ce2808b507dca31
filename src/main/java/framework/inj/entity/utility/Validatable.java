/*
 * Validation hook before upload that takes a parameter and a field name and returns a String.
 */
package framework.inj.entity.utility;

public interface Validatable {

    /**
     * 上传至服务器时的验证回调
     */
    public String validate(String param, String field);

}
