/*
 * Declares one method, showReson, taking a boolean flag.
 */
package com.obrito.lib.core.sdk;

public interface CRHDVideoService {
    void showReson(boolean b);
}
