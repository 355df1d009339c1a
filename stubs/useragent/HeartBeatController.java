// Stand-in for Firebase platforminfo's GlobalLibraryVersionRegistrar (library versions registered at run time)
package useragent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HeartBeatController {
    private static final HeartBeatController instance = new HeartBeatController();

    private final Set<LibraryVersion> libraryVersions = new LinkedHashSet<>();

    public static HeartBeatController getInstance() {
        return instance;
    }

    public synchronized Set<LibraryVersion> getLibraryVersions() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(libraryVersions));
    }
}
