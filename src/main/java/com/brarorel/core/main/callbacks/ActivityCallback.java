package com.brarorel.core.main.callbacks;

/**
 * Hooks an activity exposes for refreshing, loading state, progress and errors.
 */
public interface ActivityCallback {
    void refresh();
    void setLoading(boolean loading);
    void showError(String message);
    void setProgressVisible(boolean visible);
}
