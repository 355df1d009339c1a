// Stand-in for Firebase components' Dependency (a type a component needs, one or a set)
package j5;

public class q_2 {
    public final Class<?> type;
    public final boolean set;

    private q_2(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    // required(Class)
    public static q_2 j(Class<?> type) {
        return new q_2(type, false);
    }

    // setOf(Class)
    public static q_2 m(Class<?> type) {
        return new q_2(type, true);
    }
}
