package com.wellebex.option.combinationstrategy.base;

import android.support.v4.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.option.combinationstrategy.presenter.CombinationBuildPresenter;

/**
 * Fragment base that owns a presenter and calls loadData() only while the view exists and the
 * fragment is visible to the user.
 */
public abstract class BaseMVPFragment<P extends CombinationBuildPresenter> extends Fragment implements IView {

    private P mPresenter;
    /**
     * Fragment当前状态是否可见
     */
    private boolean isFragmentVisiable;
    /**
     * 标志已经初始化完成
     */
    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Set before onWellebexInitPage(), whose loadData() check needs it to be true.
        isPrepared = true;
        onWellebexInitPage(rootView);
        return rootView;
    }



    protected void onWellebexInitPage(View mRoot) {
        // Created once per fragment instance and kept when the view is recreated.
        if (mPresenter == null) {
            mPresenter = createPrestener();
        }

        if (mPresenter == null) {
            // Subclasses must return a presenter. A null here fails fast before attachView().
            throw new NullPointerException("Prestener 不能为空!");
        }
        mPresenter.attachView(this);
        /**
         * 初始化时需要判断isFragmentVisiable的值,有可能在setUserVisibleHint()方法执行时,View还没有初始化完成，
         * 导致逻辑并没有加载
         */
        if (mPresenter != null && isPrepared && isFragmentVisiable) {
            loadData();
        }
    }

    protected abstract P createPrestener() ;

    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public P getMpresenter() {
        return mPresenter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // getUserVisibleHint() reflects the value just passed to super, so both branches
            // follow the same visibility.
            if (getUserVisibleHint()) {
                onVisiable();
            } else {
                onInvisiable();
            }
        } else {
            if (isVisibleToUser) {
                onVisiable();
            } else {
                onInvisiable();
            }
        }
    }

    private void onInvisiable() {
        // onPaused() runs while the flag still reads visible. The flag is cleared only after it
        // returns.
        onPaused();
        isFragmentVisiable = false;
    }

    private void onVisiable() {
        isFragmentVisiable = true;
        // The presenter exists only after the first onCreateView, so a hint that arrives earlier
        // loads nothing here. onWellebexInitPage loads it later instead.
        if (mPresenter != null && isPrepared) {
            loadData();
        }
    }

    protected abstract void loadData();

    /**
     * Called when the fragment stops being visible to the user; pages override it as needed.
     */
    protected void onPaused() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a later onWellebexInitPage only loads once a new view has been inflated.
        isPrepared = false;
    }
}
