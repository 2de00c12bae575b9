package com.zenrevik.h5;

/**
 * Helps a host page drive its web view.
 */
public interface KwWebHelper {
}
