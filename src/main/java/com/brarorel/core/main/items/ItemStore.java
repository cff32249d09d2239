package com.brarorel.core.main.items;

/**
 * The items of type T that TouchGestureController moves: picked by PathSample, selected, and
 * read and given a Transform.
 */
public interface ItemStore<T>
{
    T pickItem(PathSample sample);

    T pickItemFiltered(PathSample sample, boolean includeSelected);

    boolean isAvailable();

    void getItemTransform(T item, Transform transform);

    void updateSelection(T item, PathSample sample, boolean select);

    boolean setItemTransform(T item, Transform transform, PathSample sample);
}
