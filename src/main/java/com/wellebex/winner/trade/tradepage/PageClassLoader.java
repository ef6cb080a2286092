/*
 * Turns a class name, usually taken from an intent extra, into a Class object for the trade pages
 * to instantiate reflectively. An empty name or any exception while loading yields null.
 */
package com.wellebex.winner.trade.tradepage;

import android.text.TextUtils;

/**
 * Resolves a page class by name; returns null when it cannot be loaded.
 */
public class PageClassLoader {
    @SuppressWarnings("unchecked")
    public static Class<? extends AbstractWithdrawPage> loadPageClass(
            String pageClassName) {

        if (!TextUtils.isEmpty(pageClassName)) {
            Class<?> cls = null;
            try {
                cls = Class.forName(pageClassName);

            } catch (ClassNotFoundException e) {

            } catch (ClassCastException e) {

            } catch (Exception e) {

            }
            // The cast is unchecked at runtime, so any loadable class is returned; the calling
            // pages test their own interface with isAssignableFrom before constructing it.
            if (cls != null)
                return (Class<? extends AbstractWithdrawPage>) cls;
            else
                return null;
        } else {
            return null;
        }


    }
}
