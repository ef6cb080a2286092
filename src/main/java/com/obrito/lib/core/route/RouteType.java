/*
 * Kinds of action a RouteEvent asks its target router to perform.
 */
package com.obrito.lib.core.route;

public enum RouteType {
    INIT_ENGINE,
    RELEASE_ENGINE,
    SET_PACKAGE_NAME,
    OPEN_CANCEL_ACCOUNT,
    OPEN_CF_CANCEL_ACCOUNT,
    OPEN_ANYCHAT_PLUNGIN
}
