package com.zenrevik.h5;

/**
 * Shows or hides a page's loading view; origin says who asked.
 */
public interface LoadObserver {
    void showLoad(String origin);

    void cancelLoad(String origin);
}
