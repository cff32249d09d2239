package com.brarorel.core.main.items;

/**
 * Storage for items of type T, looked up by PathSample.
 */
public interface ItemStore<T>
{
    T loadItem(PathSample sample);

    T loadItemCached(PathSample sample, boolean force);

    boolean isAvailable();

    void fetchItem(T item, Transform transform);

    void saveItem(T item, PathSample sample, boolean cache);

    boolean tryLoadItem(T item, Transform transform, PathSample sample);
}
