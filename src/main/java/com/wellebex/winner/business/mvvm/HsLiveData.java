package com.wellebex.winner.business.mvvm;

import android.arch.lifecycle.MutableLiveData;

/**
 * LiveData a HsViewModel posts its results to, from any thread.
 */
public class HsLiveData<T> extends MutableLiveData<T> {
}
