// Stand-in for Firebase components' ComponentContainer
package j5;

import java.util.Set;

public interface d_2 {
    // get(Class)
    <T> T a(Class<T> type);

    // setOf(Class)
    <T> Set<T> e(Class<T> type);
}
