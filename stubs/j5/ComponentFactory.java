// Stand-in for Firebase components' ComponentFactory
package j5;

public interface ComponentFactory<T> {
    T create(d_2 container);
}
