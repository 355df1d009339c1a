// Stand-in for libGDX's Disposable (renamed package utils)
package utils;

public interface Disposable {
    void dispose();
}
