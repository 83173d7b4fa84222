package app.device3;

import android.content.Context;

import androidx.annotation.IntRange;

import java.util.HashMap;
import java.util.zip.CRC32;

import app.config2.SdkFacade;

public class Sampler {

    public static HashMap<String, Integer> bucketCache = new HashMap<>(4);

    public static boolean isInSample(Context context, @IntRange(from = 0, to = 1000) int value) {
        return isInSampleRange(context, 0, value, 1000);
    }

    public static boolean isInSampleRange(Context context, int rangeStart, int rangeEnd, int total) {
        if (total <= 0 || rangeStart < 0 || rangeEnd < 0 || rangeStart > total || rangeEnd > total || rangeStart > rangeEnd) {
            throw new IllegalArgumentException("value must [0-" + total + "] and rangeStart must <= rangeEnd.rangeStart=" + rangeStart + ",rangeEnd=" + rangeEnd);
        }

        if (rangeEnd == 0) {
            return false;
        }

        int bucket = 0;

        String cacheKey = total + "";
        Integer value = bucketCache.get(cacheKey);
        if (value == null) {
            CRC32 crc32 = new CRC32();
            crc32.update(SdkFacade.getClientId2().getBytes());
            value = (int) (crc32.getValue() % total) + 1;
            bucketCache.put(cacheKey, value);
        }

        bucket = value;

        return bucket > 0 && bucket >= rangeStart && bucket <= rangeEnd;
    }
}
