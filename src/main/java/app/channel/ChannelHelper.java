/*
 * Keeps the app's channel id in a static string and reconciles it with values stored in
 * ChannelPrefs. getChannel returns the cached value; while that value is empty, it schedules a
 * background load from ChannelSource, falling back to ChannelFetcher. applyChannelSettings and
 * updateActivatedChannel write synced, initial and activation channels back to ChannelPrefs, and a
 * change to the activation channel is logged as an event.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config2.SdkFacade;
import app.config4.AppChannelReader;
import app.config4.ChannelPrefs;
import app.logging.Log2;
import bolts.Task;
import app.device3.ChannelSource;

import java.util.concurrent.Callable;

public class ChannelHelper {
    public static String channel = "";

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            // The load runs on the bolts background executor, so a call that finds the channel
            // empty returns the empty value. Each call made before the load finishes schedules
            // another load.
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    setChannel(loadChannel(SdkFacade.getContext2()));
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
        return channel;
    }

    public static String loadChannel(Context context) {
        String tmp = ChannelSource.read(context);
        if (TextUtils.isEmpty(tmp)) {
            // The fetcher is given the channel currently stored in ChannelPrefs.
            tmp = ChannelFetcher.fetch(context, ChannelPrefs.getChannel(), null);
        }
        channel = tmp;
        return tmp;
    }

    /**
     * 设置渠道号
     *
     * @param channelNew 渠道号
     * @return 渠道号
     */
    public static String setChannel(String channelNew) {
        channel = channelNew;
        return channel;
    }

    public static void applyChannelSettings(String currentChannel, String initialChannel, boolean shouldSync) {
        // shouldSync is forced true when a non-empty channel has not been synced yet, and forced
        // false when the channel is empty. E.g. "abc" with shouldSync false and no earlier sync is
        // still written.
        boolean shouldUpdate = shouldSync;
        if (!TextUtils.isEmpty(currentChannel)) {
            // 需要同步时，校验当前渠道是否已同步
            if (!ChannelPrefs.hasSyncedChannel()) {
                shouldUpdate = true;
            }
        } else {
            shouldUpdate = false;
        }
        if (shouldUpdate) {
            // 更新本地渠道为服务器渠道
            ChannelPrefs.setSyncedChannel(currentChannel);
        }
        if (!TextUtils.isEmpty(initialChannel)) {
            // 更新本地初始渠道
            if (ChannelPrefs.canSetInitialChannel()) {
                ChannelPrefs.setInitialChannel(initialChannel);
            }
        }
    }

    /**
     * 更新激活上报是使用的渠道号
     *
     * @param currentChannel    待更新的渠道号
     * @param extra             额外的log
     */
    public static void updateActivatedChannel(Context context, String currentChannel, String extra) {
        boolean updated = false;

        if (TextUtils.isEmpty(currentChannel)) {
            return;
        }

        // 激活服务器渠道号
        String serverChannel = ChannelPrefs.getChannel();
        // 安装包渠道号
        String appChannel = AppChannelReader.readChannel(context);

        // Both branches update when the current channel differs from the server one; the install
        // channel only picks the event label. E.g. install a, server a, current b logs update_dtl
        // and stores b; install c instead logs update_ctl.
        if (appChannel.equals(serverChannel)) {
            // 安装时渠道号与服务器渠道号相同，判断一下是否激活本地已获取的渠道号
            if (!currentChannel.equals(serverChannel)) {
                // 上报渠道号变更
                Log2.trackEvent("activate", "update_dtl", appChannel, serverChannel, currentChannel);
                updated = true;
            }
        } else {
            // 安装时渠道号与服务器渠道号不相同
            if (!serverChannel.equals(currentChannel)) {
                // 上报渠道号变更
                Log2.trackEvent("activate", "update_ctl", appChannel, serverChannel, currentChannel);

                updated = true;
            }
        }

        if (updated) {
            // 更新本地渠道号
            ChannelPrefs.setChannel(currentChannel);

            Log.d("adoto.act.utils", extra + "激活的渠道号更新流程: 客户端渠道号更新成 " + currentChannel);
        }
    }
}
