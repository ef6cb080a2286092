/*
 * Base ViewModel that calls the empty, overridable init() hook from its constructor, before any
 * subclass field initializers have run.
 */
package com.wellebex.winner.business.mvvm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

/**
 * ViewModel
 *
 * @filename HsViewModel.java
 */

public class HsViewModel extends AndroidViewModel {

    public HsViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {

    }


}
