// Stand-in for libGDX's Array (the list a Group keeps its children in): ordered items; size is kept under both its names (size, b)
package h2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ActorList<T> implements Iterable<T> {
    private Object[] items = new Object[16];
    private final Class<?> type;
    public int size;
    /** size under its obfuscated name. */
    public int b;

    public ActorList() {
        this(Object.class);
    }

    public ActorList(Class<?> type) {
        this.type = type;
    }

    private void sizeChanged(int newSize) {
        size = newSize;
        b = newSize;
    }

    public void add(T item) {
        if (size == items.length) {
            items = java.util.Arrays.copyOf(items, size * 2);
        }
        items[size] = item;
        sizeChanged(size + 1);
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        return (T) items[index];
    }

    public void insert(int index, T item) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size);
        }
        add(item);
        System.arraycopy(items, index, items, index + 1, size - 1 - index);
        items[index] = item;
    }

    /**
     * Indices are not checked against size, unlike libGDX's Array.swap, which throws for an index
     * at or past size.
     */
    public void swap(int first, int second) {
        Object item = items[first];
        items[first] = items[second];
        items[second] = item;
    }

    public int indexOf(T value, boolean identity) {
        for (int i = 0; i < size; i++) {
            if (identity ? items[i] == value : java.util.Objects.equals(items[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(T value, boolean identity) {
        return indexOf(value, identity) != -1;
    }

    @SuppressWarnings("unchecked")
    public T removeIndex(int index) {
        T item = get(index);
        System.arraycopy(items, index + 1, items, index, size - 1 - index);
        items[size - 1] = null;
        sizeChanged(size - 1);
        return item;
    }

    public boolean removeValue(T value, boolean identity) {
        int index = indexOf(value, identity);
        if (index == -1) {
            return false;
        }
        removeIndex(index);
        return true;
    }

    public void clear() {
        java.util.Arrays.fill(items, 0, size, null);
        sizeChanged(0);
    }

    /** A copy of the items, safe to walk while the list changes. */
    @SuppressWarnings("unchecked")
    public T[] toArray() {
        T[] copy = (T[]) java.lang.reflect.Array.newInstance(type, size);
        System.arraycopy(items, 0, copy, 0, size);
        return copy;
    }

    /** Walks a snapshot, so items may be added or removed meanwhile; remove() takes the item out of this list. */
    @Override
    public Iterator<T> iterator() {
        // libGDX's Array iterator walks the live items, while this one walks a copy and so misses
        // later changes.
        final T[] snapshot = toArray();
        return new Iterator<T>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < snapshot.length;
            }

            @Override
            public T next() {
                if (next >= snapshot.length) {
                    throw new NoSuchElementException();
                }
                return snapshot[next++];
            }

            @Override
            public void remove() {
                if (next == 0) {
                    throw new IllegalStateException();
                }
                // This removes the first identical item, where libGDX's iterator removes the item
                // at the walked index.
                removeValue(snapshot[next - 1], true);
            }
        };
    }
}
