/*
 * Sets up the option search screen: it takes the shared OptionSearchModel instance, creates the
 * fragment and its presenter, and places the fragment into view_container. The layout is inflated
 * into the base class's main layout, and a SearchHeaderView is inserted above it as the title bar.
 * The activity registers with SkinManager when the title is created and unregisters in onDestroy.
 */
package com.wellebex.quote.view.option2.search;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.head.SearchHeaderView;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.skin_module.SkinManager;

/**
 * Hosts the option search screen. The fragment and presenter are built in onWellebexInitPage, and
 * createTitleView hands the fragment its header, so that method needs fragment to be set already.
 */
public class OptionSearchActivity extends AbstractBaseActivity {

    private OptionSearchFragment fragment;

    @Override
    protected void onWellebexInitPage() {
        OptionSearchModel model = OptionSearchModel.getInstance();
        fragment = OptionSearchFragment.newInstance();
        // The fragment calls mPresenter.init() in its own page init, so the presenter has to be
        // attached before the transaction below shows the fragment.
        OptionSearchPresenter presenter = new OptionSearchPresenter(fragment, model);
        fragment.setPresenter(presenter);

        // 把fragments显示到Activity中
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.view_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.option_search_activity, getMainLayout());
    }

    // 创建标题栏
    @Override
    protected void createTitleView() {
        preCreateTitleView();
        SearchHeaderView headerView = new SearchHeaderView(this);
        // Index 0 puts the header ahead of the content already inflated into the main layout.
        getMainLayout().addView(headerView, 0);
        setImmersive(headerView);
        fragment.setHeaderView(headerView);
        SkinManager.getInstance().registerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregisterActivity(this);
    }
}
