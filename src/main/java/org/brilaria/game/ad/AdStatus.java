/*
 * Source-retained int constants that name ad states; AdHelper's status maps store these numbers,
 * writing 3 after a load result and 4 when an ad is shown.
 */
package org.brilaria.game.ad;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface AdStatus {
    //请求中
    int LOADING = 0;
    //请求错误
    int ERROR = 1;
    //播放完成
    int FINISHED = 2;
    //空闲状态，可以请求和播放
    int IDLE = 3;
    //过期
    int EXPIRED = 4;
}
