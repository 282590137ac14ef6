package com.ralvebex.tech.utils.image.callback;

/**
 * Receives what a load produced, on the main thread.
 */
public interface LoadCallback<T> {

    /**
     * @param result what was loaded, or null when it could not be loaded
     */
    void onResult(T result);
}
