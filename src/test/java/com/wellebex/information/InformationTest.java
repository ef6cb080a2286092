package com.wellebex.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.common.model.Stock;
import com.wellebex.home.HomeTestApp;
import com.wellebex.hs_information.R;
import com.wellebex.information.adapter.CollgateInfoTitleListAdapter;
import com.wellebex.information.adapter.InfoServiceListAdapter;
import com.wellebex.information.view.InfoServiceMainView;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.stub.macs.InfoDesk;
import com.wellebex.winner.business.base.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** The news columns (1-18-3), the news text popup and the H5 news page (1-18), from the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void newsColumnsShowTheStandInColumnsTheirTitlesAndSubColumns() throws Exception {
        HomeTestApp.start();
        final BaseView view = HomeTestApp.open("1-18-3", null);
        assertTrue(view instanceof InfoServiceMainView);
        final ListView list = (ListView) view.getView().findViewById(R.id.list);
        final List<InfoDesk.Notice> news = InfoDesk.notices("1001");
        // the first column (要闻) is a leaf: its titles are listed, newest first
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() instanceof CollgateInfoTitleListAdapter && list.getAdapter().getCount() == news.size();
            }
        }));
        List<String> shown = HomeTestApp.texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains(news.get(0).title));
        // the column menu holds the top-level columns; 公告 has sub-columns, listed on a tap
        View notices = HomeTestApp.find(view.getView(), "公告");
        assertNotNull(HomeTestApp.texts(view.getView()).toString(), notices);
        assertNotNull(HomeTestApp.find(view.getView(), "要闻"));
        notices.performClick();
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() instanceof InfoServiceListAdapter;
            }
        }));
        ListAdapter subs = list.getAdapter();
        assertEquals(2, subs.getCount());
        assertTrue(HomeTestApp.texts(subs.getView(0, null, list)).contains("交易所公告"));
        assertTrue(HomeTestApp.texts(subs.getView(1, null, list)).contains("公司公告"));
    }

    @Test
    public void aTappedTitleOpensItsTextWhichPagesToTheNext() throws Exception {
        HomeTestApp.start();
        final BaseView view = HomeTestApp.open("1-18-3", null);
        final ListView list = (ListView) view.getView().findViewById(R.id.list);
        final List<InfoDesk.Notice> news = InfoDesk.notices("1001");
        HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() instanceof CollgateInfoTitleListAdapter;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        final TextView text = (TextView) popup.getContentView().findViewById(R.id.contentid);
        final TextView title = (TextView) popup.getContentView().findViewById(R.id.contentTitle);
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return news.get(0).text.equals(text.getText().toString());
            }
        }));
        assertEquals(news.get(0).title, title.getText().toString());
        assertEquals("第1条/共" + news.size() + "条",
                ((TextView) popup.getContentView().findViewById(R.id.contentNum)).getText().toString());
        popup.getContentView().findViewById(R.id.next_page).performClick();
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return news.get(1).text.equals(text.getText().toString());
            }
        }));
        assertEquals(news.get(1).title, title.getText().toString());
        // the font buttons step the text size by one
        float size = text.getTextSize();
        popup.getContentView().findViewById(R.id.info_content_add).performClick();
        assertTrue(text.getTextSize() > size);
        popup.getContentView().findViewById(R.id.info_content_close).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void h5NewsPageLoadsTheNewsAddressAndOpensAStockByCode() throws Exception {
        Activity main = HomeTestApp.start().main;
        BaseView view = HomeTestApp.open("1-18", null);
        android.webkit.WebView web = org.robolectric.util.ReflectionHelpers.getField(view.getView().findViewById(R.id.gapview), "webView");
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        com.wellebex.winner.business.webview.HtmlObject egos =
                (com.wellebex.winner.business.webview.HtmlObject) shadowOf(web).getJavascriptInterface("egos");
        egos.forwardByCode("600570", "4353");
        final Activity host = main;
        final Intent[] opened = new Intent[1];
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                opened[0] = shadowOf(host).getNextStartedActivity();
                return opened[0] != null;
            }
        }));
        assertEquals(StockDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("600570", ((Stock) opened[0].getSerializableExtra("stock_key")).getCode());
    }

    @Test
    public void expandableColumnsListASubColumnsTitlesAndOpenOne() throws Exception {
        HomeTestApp.start();
        final BaseView view = HomeTestApp.open("1-18-1", null);
        final com.wellebex.information.view.InfoMainExpandView expand =
                (com.wellebex.information.view.InfoMainExpandView) view.getView().findViewById(R.id.info_main_view);
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HomeTestApp.find(view.getView(), "公告") != null;
            }
        }));
        HomeTestApp.find(view.getView(), "公告").performClick();
        final android.widget.ExpandableListView list = expand.getExpandList();
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
            }
        }));
        list.expandGroup(0);
        final List<InfoDesk.Notice> news = InfoDesk.notices("1021");
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(0) == news.size();
            }
        }));
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertTrue(HomeTestApp.texts(child).contains(news.get(0).title));
        list.performItemClick(child, 1, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final TextView text = (TextView) popup.getContentView().findViewById(R.id.contentid);
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return news.get(0).text.equals(text.getText().toString());
            }
        }));
    }
}
