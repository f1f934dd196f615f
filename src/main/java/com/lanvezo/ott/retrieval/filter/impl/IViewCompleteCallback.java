/*
 * Declares a callback with a single no-argument method, viewComplete, that callers invoke on an
 * implementer.
 */
package com.lanvezo.ott.retrieval.filter.impl;

public interface IViewCompleteCallback {
    void viewComplete();
}
