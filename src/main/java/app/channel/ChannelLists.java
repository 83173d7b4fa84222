/*
 * Each call returns a new empty ArrayList with initial capacity two, for source or cache lists.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelLists {
    
    public static List<String> createSourceList() {
        return new ArrayList<String>(2);
    }

    public static List<String> createCacheList() {
        return new ArrayList<String>(2);
    }
}
