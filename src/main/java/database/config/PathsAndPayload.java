/*
 * Pairs a list of paths and a list of tags with one payload object. The lists are stored as given,
 * not copied, so later changes the caller makes to them show through the getters.
 */
package database.config;

import java.util.List;

public class PathsAndPayload {
    private final List<String> pathList;
    private final List<String> tagList;
    private final Object payload;

    public PathsAndPayload(List<String> pathList, List<String> tagList, Object payload) {
        this.pathList = pathList;
        this.tagList = tagList;
        this.payload = payload;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public Object getPayload() {
        return payload;
    }
}
