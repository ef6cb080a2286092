package com.wellebex.gmubase.widget.bean;

import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Index to Parcelable, passed in a Bundle (the red-point markers of a pop menu).
 */
public class SparseParcelableArray extends SparseArray<Parcelable> {
}
