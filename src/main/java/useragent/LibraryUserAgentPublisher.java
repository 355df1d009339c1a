/*
 * Produces a user-agent string made of name/version pairs. The versions registered in the
 * component container are joined once, when the instance is built. Each getUserAgent call then
 * appends the versions HeartBeatController holds at that moment, if there are any. getComponent
 * registers createInstance as the factory, and createInstance reads the set of LibraryVersion
 * entries from the container.
 */
package useragent;

import j5.c_2;
import j5.d_2;
import j5.q_2;

import java.util.Iterator;
import java.util.Set;

public class LibraryUserAgentPublisher implements UserAgentPublisher {
    private final String libraryVersions;
    private final HeartBeatController heartBeatController;

    /**
     * Joins entries as name/version, separated by single spaces, in the set's iteration order,
     * with no trailing space. {a 1.0, b 2.1} gives "a/1.0 b/2.1", and an empty set gives "".
     */
    private static String buildUserAgent(Set<LibraryVersion> libraryVersions){
        StringBuilder result=new StringBuilder();
        Iterator iterator= libraryVersions.iterator();

        while(iterator.hasNext()){
            LibraryVersion libraryVersion=(LibraryVersion)iterator.next();
            result.append(libraryVersion.getLibraryName());
            result.append('/');
            result.append(libraryVersion.getVersion());
            if(iterator.hasNext()){
                result.append(' ');
            }
        }
        return result.toString();
    }

    public static c_2<UserAgentPublisher> getComponent() {
        return c_2.e(UserAgentPublisher.class)
                .b(q_2.m(LibraryVersion.class))
                .e(LibraryUserAgentPublisher::createInstance)
                .c();
    }

    private static UserAgentPublisher createInstance(d_2 container){
        return new LibraryUserAgentPublisher(
                container.e(LibraryVersion.class),
                HeartBeatController.getInstance()
        );
    }

    LibraryUserAgentPublisher(Set<LibraryVersion> libraryVersions, HeartBeatController heartBeatController) {
        this.libraryVersions= buildUserAgent(libraryVersions);
        this.heartBeatController=heartBeatController;
    }

    @Override
    public String getUserAgent() {
        // With no heartbeat versions the cached string is returned alone, which avoids a trailing
        // space.
        if(heartBeatController.getLibraryVersions().isEmpty())
            return libraryVersions;
        return libraryVersions+" "+buildUserAgent(heartBeatController.getLibraryVersions());
    }
}
