/*
 * Collects the AdSourceInfo entries of one response on top of BaseResponse, building the list only
 * when the first entry arrives.
 */
package app.admodel;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseResponse;

public class AdResponse extends BaseResponse {

    public List<AdSourceInfo> adSources;

    /**
     * Null entries are dropped, and getAdSources returns null until the first non-null entry has
     * been added.
     */
    public void addAdSource(AdSourceInfo adSourceInfo) {
        if (adSourceInfo == null) return;
        if (adSources == null) {
            adSources = new ArrayList<>();
        }
        adSources.add(adSourceInfo);
    }

    public List<AdSourceInfo> getAdSources() {
        return adSources;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
