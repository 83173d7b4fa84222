/*
 * Holds an ad's name, title, description, image URL and priority. The two-argument constructor
 * leaves the last three null, and priority is a boxed Integer that may be null. The fields are
 * public, so the getters return whatever was last assigned.
 */
package app.ads;

public class AdInfo {
    public String name;
    public String title;
    public String description;
    public String imageUrl;
    public Integer priority;

    public AdInfo(String name, String title) {
        this(name,title,null,null,null);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public Integer getPriority() {
        return priority;
    }

    public AdInfo(String name, String title, String description, String imageUrl, Integer priority) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.priority = priority;
    }
}
