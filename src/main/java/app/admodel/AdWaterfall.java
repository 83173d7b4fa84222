/*
 * Groups a list of AdUnit entries under one priority and an eCPM range. Waterfalls order by
 * ascending priority, so sorting a list puts priority 1 before priority 3, while the units inside
 * keep whatever order the list has.
 */
package app.admodel;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 广告瀑布流实体类
 */
public class AdWaterfall implements Serializable, Comparable<AdWaterfall> {

    public int priority;

    /**
     * Upper and lower eCPM bounds of the group, set through setMaxEcpm and setMinEcpm.
     */
    public double maxEcpm;
    public double minEcpm;

    public List<AdUnit> adUnits;

    public double getMaxEcpm() {
        return maxEcpm;
    }

    public void setMaxEcpm(double maxEcpm) {
        this.maxEcpm = maxEcpm;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    public void setAdUnits(List<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }

    /**
     * Returns the plain difference of priorities: 1 against 3 gives -2, so lower numbers sort
     * first, and equal priorities compare as 0.
     */
    @Override
    public int compareTo(AdWaterfall o) {
        return this.priority - o.priority;
    }

    public void setMinEcpm(final double minEcpm) {
        this.minEcpm = minEcpm;
    }

    /**
     * The returned text holds only priority and the list's own string form of adUnits, where each
     * AdUnit prints as Object's default text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdWaterfall{priority=").append(priority).append(",maxECPM=").append(maxEcpm).append(",minECPM=").append(minEcpm).append(", cData=").append("\n");
        if (adUnits != null && !adUnits.isEmpty()) {
            for (int i = 0, size = adUnits.size(); i < size; i++) {
                AdUnit adUnit = adUnits.get(i);
                if (adUnit != null) {
                    sb.append(adUnit.toString()).append("\n");
                }
            }
        }
        sb.append("\n").append("}");
        return  "AdWaterfall{priority=" + priority + ", cData=" + adUnits + "}";
    }
}
