/*
 * Checked exception that, when built with a message, also asks the shared image loader to release
 * half its cache.
 */
package com.health.client.doctor.engine;

import com.health.client.common.engine.BaseEngine;

/**
 * OOM
 */
public class OutOfMemoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public OutOfMemoryException() {
    }

    public OutOfMemoryException(String detailMessage) {
        super(detailMessage);
        
        BaseEngine.singleton().getImageLoader().releaseHalfCache();
    }
}
