/*
 * Declares response holders: one for an uploaded portrait's server URL, and one for the latest
 * version's relative URL, code and name.
 */
package com.gartaro.school.common.me;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.gartaro.school.common.model.BaseResult;

public class SettingProvider {

  private Fragment mFragment;
  private Context mContext;

  public SettingProvider(Context context) {
  }

  public static class PortraitUploader  {
    public static class Result extends BaseResult {
      public String serverUrl;
    }
  }

  /**
   * Not a BaseResult, unlike PortraitUploader.Result; it carries only the nested latest-version
   * fields.
   */
  public static class VersionResult {
    public ResultInfo latest;
    public static class ResultInfo {
      public String relativeUrl;
      public int versionCode;
      public String versionName;
    }
  }
}
