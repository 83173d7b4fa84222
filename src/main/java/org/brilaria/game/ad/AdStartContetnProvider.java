/*
 * Content provider used only for onCreate, which Android runs while the app process starts, before
 * Application.onCreate. It sets an empty reporter listener, initializes AdSdk with new-user
 * placement and top-eCPM reward options, and marks the user as not age restricted for AppLovin.
 * The data methods do nothing: query and getType return null, insert returns null, and update and
 * delete return 0.
 */
package org.brilaria.game.ad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.AdOptions;
import app.ad.AdSdk;
import app.ads6.EmptyAdListener;
import app.report.Reporter;

import com.applovin.sdk.AppLovinPrivacySettings;

@Keep
public class AdStartContetnProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // 设置广告监听器
        Reporter.setListener(new EmptyAdListener());
        // 广告参数
        AdOptions.Builder builder = new AdOptions.Builder();
        // These literals match AdHelper's AF_NEWUSER_INTER and AF_TOPECPM_REWARD values but do not
        // read those constants.
        builder.setPlacementIds("AF_newuser_inter");
        builder.setExtra("AF_topecpm_reward");
        AdOptions options = builder.build();
        // 初始化广告
        AdSdk.init(getContext(), options);
        // 不作为年龄受限用户
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, getContext());
        // Returning true reports the provider as loaded successfully.
        return true;
    }
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
