/*
 * Singleton config whose overrides each delegate. Package name, version name, and first-install
 * and update times come from PackageNameReader using getContext. Channel, client id, tags, token,
 * the enabled and collect flags, first launch time and the saved version code come from
 * ChannelPrefs. Only isVersionUnchanged adds logic of its own.
 */
package app.config4;

import app.device3.PackageNameReader;

import java.util.List;

public class AppConfig extends BaseConfig {

  public static AppConfig INSTANCE = new AppConfig();

  public static AppConfig getInstance() {
    return INSTANCE;
  }

  @Override public String getAppPackageName() {
    return PackageNameReader.getPackageName(getContext());
  }

  @Override public long getFirstInstallTime() {
    return PackageNameReader.getFirstInstallTime(getContext());
  }

  // True when no version code was saved yet or the saved one matches the current one.
  @Override public boolean isVersionUnchanged() {
    long savedVersionCode = getSavedVersionCode();
    // A saved code of 0 counts as unchanged, so saved 0 with current 12 returns true, while saved
    // 11 with current 12 returns false.
    if (savedVersionCode == 0 || savedVersionCode == getVersionCode()) {
      return true;
    }
    return false;
  }

  @Override public boolean isCollectEnabled() {
    return ChannelPrefs.isCollectEnabled();
  }

  @Override public long getLastUpdateTime() {
    return PackageNameReader.getLastUpdateTime(getContext());
  }

  @Override public String getChannelId() {
    return ChannelPrefs.getChannelId();
  }

  @Override public String getClientId() {
    return ChannelPrefs.getClientId();
  }

  @Override public List<String> getTags() {
    return ChannelPrefs.getTags();
  }

  @Override public String getAppVersionName() {
    return PackageNameReader.getVersionName(getContext());
  }

  @Override public boolean isEnabled() {
    return ChannelPrefs.isEnabled();
  }

  @Override public long getFirstLaunchTime() {
    return ChannelPrefs.getFirstLaunchTime();
  }

  @Override public String getToken() {
    return ChannelPrefs.getToken();
  }

  public long getSavedVersionCode() {
    return ChannelPrefs.getSavedVersionCode();
  }
}
