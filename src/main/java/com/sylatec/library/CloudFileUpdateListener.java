/*
 * Exposes the settings library's cloud-file callback in this package; @Keep stops shrinking tools
 * from removing or renaming it.
 */
package com.sylatec.library;

import androidx.annotation.Keep;

import app.settings.SettingsFacade;

@Keep
public interface CloudFileUpdateListener extends SettingsFacade.CloudFileListener {
    @Override
    public void onCloudFileUpdated(String str);
}
