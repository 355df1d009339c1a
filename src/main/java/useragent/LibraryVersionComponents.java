/*
 * Creates component definitions that contribute a LibraryVersion, either with a fixed version
 * string or with one computed from the Context.
 */
package useragent;

import android.content.Context;

import j5.c_2;
import j5.d_2;
import j5.q_2;

public class LibraryVersionComponents {

    public interface VersionExtractor<T> {
        String extract(T packageName);
    }

    private static LibraryVersion createLibraryVersion(String libraryName, VersionExtractor versionExtractor,
                                                       d_2 container){
        return LibraryVersion.create(libraryName, (String) versionExtractor.extract(container.a(Context.class)));
    }

    public static c_2<?> createLibraryComponent(String libraryName, String version){
        return c_2.l(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    /**
     * The extractor runs only when the factory lambda is called, not when this method runs. It
     * receives the Context that container.a(Context.class) returns, and its string becomes the
     * version paired with libraryName.
     */
    public static c_2<?> createVersionComponent(String libraryName, VersionExtractor<Context> versionExtractor){
        return c_2.m(LibraryVersion.class).b(q_2.j(Context.class)).e(container ->
                LibraryVersionComponents.createLibraryVersion(libraryName, versionExtractor, container)
        ).c();
    }
}
