/*
 * Holds three values for rising, falling and unchanged, and picks one by comparing numbers.
 */
package com.wellebex.winner.business.model;

import android.support.annotation.NonNull;

import com.wellebex.common.utils.CommonUtils;

public class ThreeWayValue<T> {

    private T up;
    private T down;
    private T flat;

    public ThreeWayValue(@NonNull T up, @NonNull T down, @NonNull T flat) {
        this.up = up;
        this.down = down;
        this.flat = flat;
    }

    public T pick(float v1, float v2) {
        T res = flat;
        // If either input is near zero according to CommonUtils.isNearZero, the result is flat.
        // For example, pick(10.5f, 10.2f) gives up and pick(0f, 5f) gives flat.
        if (!CommonUtils.isNearZero(v1) && !CommonUtils.isNearZero(v2)) {
            if (v1 > v2) {
                res = up;
            } else if (v1 < v2) {
                res = down;
            }
        }
        return res;
    }

    public T pick(float v1) {
        T res = flat;
        // Tests the exact sign with no near-zero tolerance; NaN fails both tests and yields flat.
        if (v1 > 0) {
            res = up;
        } else if (v1 < 0) {
            res = down;
        }
        return res;
    }

    public T getUp() {
        return up;
    }

    public T getDown() {
        return down;
    }

    public T getFlat() {
        return flat;
    }
}
