// Stand-in for Firebase components' Component (a provided type, its dependencies and its factory)
package j5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2<T> {
    public final Class<T> type;
    public final List<q_2> dependencies;
    public final ComponentFactory<T> factory;
    public final boolean intoSet;

    c_2(Class<T> type, List<q_2> dependencies, ComponentFactory<T> factory, boolean intoSet) {
        this.type = type;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.intoSet = intoSet;
    }

    // builder(Class)
    public static <T> Builder<T> e(Class<T> type) {
        return new Builder<>(type, false);
    }

    // intoSetBuilder(Class)
    public static <T> Builder<T> m(Class<T> type) {
        return new Builder<>(type, true);
    }

    // intoSet(T value, Class<T>)
    public static <T> c_2<T> l(T value, Class<T> type) {
        return m(type).e(container -> value).c();
    }

    public static class Builder<T> {
        private final Class<T> type;
        private final boolean intoSet;
        private final List<q_2> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        Builder(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        // add(Dependency)
        public Builder<T> b(q_2 dependency) {
            dependencies.add(dependency);
            return this;
        }

        // factory(ComponentFactory)
        public Builder<T> e(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        // build()
        public c_2<T> c() {
            if (factory == null) throw new IllegalStateException("missing factory for " + type.getName());
            return new c_2<>(type, dependencies, factory, intoSet);
        }
    }
}
