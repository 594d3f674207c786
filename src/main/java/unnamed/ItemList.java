/*
 * Backs ItemGroup's child list. Callers such as ItemGroup read size and items directly instead of
 * copying, so the array must keep holding exactly size elements from index 0, with null after
 * them.
 */
package unnamed;

/**
 * A growable array whose fields are read directly: items holds the elements, with null after the
 * last one, and size counts them.
 */
public final class ItemList {
    public Object[] items;
    public int size;
    private final int increment;

    public ItemList() {
        // Capacity 10, and the array also grows by 10 at a time.
        this(10);
    }

    public ItemList(final int capacity) {
        this(capacity, capacity);
    }

    public ItemList(final int capacity, final int increment) {
        this.items = new Object[capacity];
        // At least 1, so a zero or negative increment still lets the array grow.
        this.increment = Math.max(1, increment);
    }

    public final void add(final Object item) {
        this.add(this.size, item);
    }

    /**
     * The index is not checked. Elements from index on shift one slot right. Example: with
     * capacity 10, the add made while size is 9 first grows the array to 20.
     */
    public final void add(final int index, final Object item) {
        // One slot is always kept free, so the element after the last is null.
        if (this.size + 1 >= this.items.length) {
            final Object[] grown = new Object[this.items.length + this.increment];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
        this.items[index] = item;
        ++this.size;
    }

    public final Object get(final int index) {
        if (index < 0 || index >= this.size) {
            // The failing index becomes the exception message.
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return this.items[index];
    }

    public final int indexOf(final Object item) {
        for (int i = 0; i < this.size; ++i) {
            // Matches by identity or equals, returning the first match, so a duplicate further on
            // is not found.
            if (this.items[i] == item || this.items[i].equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean contains(final Object item) {
        return this.indexOf(item) != -1;
    }

    public final Object remove(final int index) {
        final Object item = this.get(index);
        // Closes the gap and nulls the freed last slot, so the removed object is no longer held.
        System.arraycopy(this.items, index + 1, this.items, index, this.size - index - 1);
        this.items[--this.size] = null;
        return item;
    }

    /**
     * Removes only the first match; returns false and changes nothing when there is none.
     */
    public final boolean remove(final Object item) {
        final int index = this.indexOf(item);
        if (index == -1) {
            return false;
        }
        this.remove(index);
        return true;
    }

    /**
     * Nulls each reference so it can be collected; the capacity stays as it is.
     */
    public final void clear() {
        for (int i = 0; i < this.size; ++i) {
            this.items[i] = null;
        }
        this.size = 0;
    }

    /**
     * target must hold at least size slots; slots after those copied are left unchanged.
     */
    public final Object[] toArray(final Object[] target) {
        System.arraycopy(this.items, 0, target, 0, this.size);
        return target;
    }
}
