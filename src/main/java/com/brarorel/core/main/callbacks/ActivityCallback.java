package com.brarorel.core.main.callbacks;

/**
 * Hooks an activity exposes for refreshing, loading state, progress and opening links.
 */
public interface ActivityCallback {
    void refresh();
    void setLoading(boolean loading);
    void openLink(String link);
    void setProgressVisible(boolean visible);
}
