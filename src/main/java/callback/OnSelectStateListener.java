package callback;

/**
 * Told when an adapter item of type T is selected or deselected.
 */
public interface OnSelectStateListener<T> {
    void onSelectState(T item, boolean selected);
}
