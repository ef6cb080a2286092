/*
 * Starts the app through HomeTestApp and checks the home page "1-4" and the columns page "1-18-1"
 * against the quotes in MacsServer's QuoteBook and the notices InfoDesk holds. Quotes and notices
 * arrive asynchronously, so expected values are polled with HomeTestApp.waitFor over the texts
 * found in the view tree. The widget list itself is read from a private field of the home view.
 * Taps that open activities are checked through the intent recorded on the main activity, and
 * views opened in place through HomeViewManager's current view. Startup parameters passed to
 * HomeTestApp.start change the page, for example platform_data_fetch_type 2 or xninfo_market_type.
 */
package com.wellebex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.EventCenter;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.home.base.HomeConfigView;
import com.wellebex.home.view.HomeMyStockView;
import com.wellebex.home.widget.AnnouncementWidget;
import com.wellebex.home.widget.MyStockCard;
import com.wellebex.main.StartApp;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.stub.macs.InfoDesk;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.hswidget.AdvertiseWidget;
import com.wellebex.winner.business.hswidget.IndexWidget;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home page "1-4" as the app's start shows it: its configured widgets, the badge, announcements and their texts, watchlist card. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Reads the home view's private mViews list, which holds the widgets in the order the page
     * built them; a renamed field fails every test that calls this.
     */
    static List<BasePage> widgets(StartApp.Shown shown) {
        return ReflectionHelpers.getField(shown.homeView, "mViews");
    }

    @Test
    public void homePageShowsTheConfiguredWidgetsInOrder() throws Exception {
        StartApp.Shown shown = HomeTestApp.start();
        assertTrue(shown.homeView instanceof HomeConfigView);
        assertEquals("1-4", shown.homeView.getId());
        // param home_model 2,3,6,5: index strip, banner, watchlist card, announcements (in the pao row)
        List<BasePage> views = widgets(shown);
        // Exactly four widgets, in home_model order. An extra or missing widget fails here before
        // any type check.
        assertEquals(4, views.size());
        assertTrue(views.get(0) instanceof IndexWidget);
        assertTrue(views.get(1) instanceof AdvertiseWidget);
        assertTrue(views.get(2) instanceof MyStockCard);
        assertTrue(views.get(3) instanceof AnnouncementWidget);
        // The announcements widget is placed in the pao row, which must be visible.
        View pao = shown.homeView.getView().findViewById(R.id.pao);
        assertEquals(View.VISIBLE, pao.getVisibility());
        // the index strip: each index's name, price and change from the stand-in's book
        final View home = shown.homeView.getView();
        final QuoteBook book = MacsServer.get().getBook();
        // The texts of the whole home view are the failure message if the index cells never show
        // the book's values.
        assertTrue(HomeTestApp.texts(home).toString(), HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String code : new String[]{"1A0001", "2A01", "399006"}) {
                    QuoteBook.Stock s = book.get(code);
                    // Builds the expected start of a cell: name, last price, and change from the
                    // previous close, each scaled down by UNIT to two decimals and joined by
                    // newlines, followed by two spaces. For example, were UNIT 100, a last of
                    // 12345 after a close of 12000 would give "123.45" and "3.45".
                    String cell = s.name + "\n" + String.format("%.2f", s.last() / (float) QuoteBook.UNIT) + "\n"
                            + String.format("%.2f", (s.last() - s.prevClose()) / (float) QuoteBook.UNIT) + "  ";
                    boolean shown = false;
                    for (String text : HomeTestApp.texts(home)) {
                        // startsWith lets any text follow the two spaces, so whatever the cell
                        // shows after the change is not checked.
                        shown |= text.startsWith(cell);
                    }
                    if (!shown) {
                        return false;
                    }
                }
                return true;
            }
        }));
        // the banner: the stand-in's three advertisements (its 300 parameter); the one shown opens its page "1-65"
        final android.support.v4.view.ViewPager banner = ReflectionHelpers.getField(views.get(1), "pager");
        assertEquals(3, banner.getAdapter().getCount());
        View page = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // The other children are neighbours kept laid out beside it, so a non-matching child
            // leaves the earlier match in place.
            page = banner.getChildAt(i).getLeft() == banner.getScrollX() ? banner.getChildAt(i) : page;
        }
        int shownAd = banner.getCurrentItem();
        // An image must be set on the shown page before its remote image has loaded.
        assertTrue("the banner shows an image while its own loads", ((android.widget.ImageView) page).getDrawable() != null);
        TradeTestApp.tap(page);
        Intent ad = shadowOf(shown.main).getNextStartedActivity();
        assertEquals("1-65", ad.getStringExtra(com.wellebex.common.utils.PageNavigator.EXTRA_ACTIVITY_ID));
        String[] ads = {"/quote/web/ipo_calendar", "/quote/web/market_info", "/help/index.html"};
        // The URL is chosen by the current item: the three advertisements map in adapter order to
        // these paths under the HTTP server's base URL, so item 1 expects /quote/web/market_info.
        assertEquals(com.wellebex.stub.http.HttpStandIn.baseUrl() + ads[shownAd], ad.getStringExtra("url"));
        // the head's user button opens the settings view "1-55" in place
        TradeTestApp.tap(shown.homeView.getView().findViewById(R.id.user_info));
        // The settings view replaces the current view in place rather than starting an activity,
        // so the check reads HomeViewManager's current view id.
        assertEquals("1-55", com.wellebex.winner.business.home.manager.HomeViewManager.getInstance().getCurrentView().getId());
    }

    @Test
    public void platformFetchTypeTwoPutsTheControlCentreFirstAndDropsTheBannerAndGrid() throws Exception {
        // the shipped home_model 2,3,6,5 becomes 21,2,6,5
        StartApp.Shown shown = HomeTestApp.start("platform_data_fetch_type", "2");
        // With fetch type 2 the control-centre widget comes first and the banner is gone, but the
        // total stays at four.
        List<BasePage> views = widgets(shown);
        assertEquals(4, views.size());
        assertTrue(views.get(0) instanceof com.wellebex.home.widget.IntegrationWidget);
        assertTrue(views.get(1) instanceof IndexWidget);
        assertTrue(views.get(2) instanceof MyStockCard);
        assertTrue(views.get(3) instanceof AnnouncementWidget);
    }

    @Test
    public void unreadMessageEventShowsAndHidesTheBadge() throws Exception {
        StartApp.Shown shown = HomeTestApp.start();
        TextView bubble = (TextView) shown.homeView.getView().findViewById(R.id.float_title_layout)
                .findViewById(R.id.message_count_bubble);
        // The event is addressed by module and key, and its data is the unread count as a string.
        MessageEvent event = new MessageEvent("home_module", "unread_msg_count");
        event.setData("3");
        EventCenter.getInstance().onMessageEvent(event);
        // The badge is checked right after the event, without running the looper.
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("3", bubble.getText().toString());
        // A count of "0" must hide the badge with GONE, which takes it out of the layout, not
        // merely INVISIBLE.
        event.setData("0");
        EventCenter.getInstance().onMessageEvent(event);
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void announcementsCardListsTheNoticesAndATapOpensTheText() throws Exception {
        StartApp.Shown shown = HomeTestApp.start();
        final ViewGroup flipper = (ViewGroup) shown.homeView.getView().findViewById(R.id.home_annu_container);
        // The notices of column 9001 as InfoDesk holds them. The flipper must get one TextView per
        // notice, in the same order, which the loop below checks title by title.
        final List<InfoDesk.Notice> notices = InfoDesk.notices("9001");
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return flipper.getChildCount() == notices.size();
            }
        }));
        for (int i = 0; i < notices.size(); i++) {
            assertEquals(notices.get(i).title, ((TextView) flipper.getChildAt(i)).getText().toString());
        }
        // the title the card shows opens its text, which pages on to the next notice
        final int shownNotice = ((android.widget.ViewFlipper) flipper).getDisplayedChild();
        TradeTestApp.tap(flipper.getChildAt(shownNotice));
        // Robolectric records the latest popup window opened in the application; the notice text
        // is shown in it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View content = popup.getContentView();
        final TextView text = (TextView) content.findViewById(com.wellebex.hs_information.R.id.contentid);
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notices.get(shownNotice).text.equals(text.getText().toString());
            }
        }));
        assertEquals(notices.get(shownNotice).title, ((TextView) content
                .findViewById(com.wellebex.hs_information.R.id.contentTitle)).getText().toString());
        // For the first of five notices the counter must read 第1条/共5条.
        assertEquals("第" + (shownNotice + 1) + "条/共" + notices.size() + "条",
                ((TextView) content.findViewById(com.wellebex.hs_information.R.id.contentNum)).getText().toString());
        // (the card shows its first title until it flips)
        assertTrue(shownNotice + 1 < notices.size());
        // Paging on needs a notice after the shown one, which the assertion before this line
        // guarantees.
        final int next = shownNotice + 1;
        // Runs the main looper 100 ms before the next-page tap.
        TradeTestApp.idle(100);
        TradeTestApp.tap(content.findViewById(com.wellebex.hs_information.R.id.next_page));
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notices.get(next).text.equals(text.getText().toString());
            }
        }));
        // the font buttons step the text size by one; 关闭 closes it
        float size = text.getTextSize();
        TradeTestApp.tap(content.findViewById(com.wellebex.hs_information.R.id.info_content_add));
        // The add button must only make the text larger; the size of the step is not checked.
        assertTrue(text.getTextSize() > size);
        TradeTestApp.tap(content.findViewById(com.wellebex.hs_information.R.id.info_content_close));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void watchlistCardShowsTheFirstThreeStocksWithTheirPricesAndOpensOne() throws Exception {
        // The watchlist is set in the data config before the start, so the card is built from
        // these four entries.
        AppConfigManager.getInstance().getDataConfig().setValue("my_stocks", "4353-600570,4353-600036,4609-000001,4614-300750");
        final StartApp.Shown shown = HomeTestApp.start();
        final ViewGroup card = (ViewGroup) shown.homeView.getView().findViewById(R.id.container);
        final QuoteBook book = MacsServer.get().getBook();
        final String[] codes = {"600570", "600036", "000001"};
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly three children: the fourth stock, 300750, must not get a card.
                if (card.getChildCount() != 3) {
                    return false;
                }
                for (int i = 0; i < 3; i++) {
                    // The price is formatted like the card's, as last over UNIT to two decimals.
                    // Each card must contain it before the code and name are checked.
                    String price = String.format("%.2f", book.get(codes[i]).last() / (float) QuoteBook.UNIT);
                    if (!HomeTestApp.texts(card.getChildAt(i)).contains(price)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        for (int i = 0; i < 3; i++) {
            List<String> texts = HomeTestApp.texts(card.getChildAt(i));
            assertTrue(texts.toString(), texts.contains(codes[i]));
            assertTrue(texts.toString(), texts.contains(book.get(codes[i]).name));
        }
        // each card shows its change and change % against the previous close (stocks.csv)
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < 3; i++) {
                    QuoteBook.Stock s = book.get(codes[i]);
                    int change = s.last() - s.prevClose();
                    List<String> texts = HomeTestApp.texts(card.getChildAt(i));
                    // A negative change gets "- " and a zero or positive one "+ ". The percent is
                    // the absolute change times 100 over the previous close, so a last of 1050
                    // after 1000 expects "+ 5.00%" and the change 50 scaled by UNIT.
                    if (!texts.contains((change < 0 ? "- " : "+ ") + String.format("%.2f%%", Math.abs(change) * 100f / s.prevClose()))
                            || !texts.contains(String.format("%.2f", Math.abs(change) / (float) QuoteBook.UNIT))) {
                        return false;
                    }
                }
                return true;
            }
        }));
        // Tapping the second card must open StockDetailActivity with that stock, 600036,
        // serialized under stock_key.
        TradeTestApp.tap(card.getChildAt(1));
        Intent opened = shadowOf(shown.main).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("600036", ((Stock) opened.getSerializableExtra("stock_key")).getCode());
        // The cards are HomeMyStockView views.
        assertTrue(card.getChildAt(0) instanceof HomeMyStockView);
    }

    /** The columns page "1-18-1": 公告's two sub-columns, the second opened before the first's notices arrive, each list their own. */
    @Test
    public void columnsPageListsEachSubColumnsOwnNotices() throws Exception {
        HomeTestApp.start();
        // The page's view is taken from the value returned by HomeTestApp.open for "1-18-1".
        final View page = HomeTestApp.open("1-18-1", null).getView();
        final ViewGroup menu = page.findViewById(com.wellebex.winner.business.R.id.radioGroup);
        final android.widget.ExpandableListView list = page.findViewById(com.wellebex.hs_information.R.id.expandableInfo);
        // The sub-column buttons arrive asynchronously. The second is clicked once both exist,
        // before the first's notices have loaded.
        assertTrue(HomeTestApp.waitFor(() -> menu.getChildCount() == 2));
        menu.getChildAt(1).performClick();
        // After the click the list must show two groups, one per sub-column.
        assertTrue(HomeTestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2));
        list.expandGroup(0);
        list.expandGroup(1);
        final android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Groups are expanded before their children are awaited, and both must have at least one
        // child.
        assertTrue(HomeTestApp.waitFor(() -> groups.getChildrenCount(0) > 0 && groups.getChildrenCount(1) > 0));
        for (int g = 0; g < 2; g++) {
            // Each group's first child is the notice reply itself, whose row 0 is read. Group 0
            // must carry column 1021's first title and group 1 column 1022's, so neither list
            // shows the other's notices.
            com.wellebex.armo.sdk.common.busi.info.NoticeListRequest notices = (com.wellebex.armo.sdk.common.busi.info.NoticeListRequest) groups.getChild(g, 0);
            notices.setRowIndex(0);
            assertEquals(InfoDesk.notices(g == 0 ? "1021" : "1022").get(0).title, notices.getTitle());
        }
    }

    /** With the menus configured (公告, then 要闻), 公告's sub-columns are kept under it when 要闻 is chosen before they arrive. */
    @Test
    public void configuredColumnsKeepTheirSubColumnsWhenTheMenuChangesFirst() throws Exception {
        // xninfo_market_type configures two menus, 公告 first and 要闻 second, so the radio group's
        // child 1 is 要闻.
        HomeTestApp.start("xninfo_market_type", "公告-02-false,要闻-01-false");
        // Opening through HomeViewManager shows the columns page in place, and its view object is
        // then the current view.
        com.wellebex.winner.business.home.manager.HomeViewManager.getInstance().openView("1-18-1", null);
        Object columns = com.wellebex.winner.business.home.manager.HomeViewManager.getInstance().getCurrentView();
        ((ViewGroup) ((com.wellebex.winner.business.base.BaseView) columns).getView().findViewById(com.wellebex.winner.business.R.id.radioGroup)).getChildAt(1).performClick();
        // serviceList is the page's private list of menus. Entry 0, 公告, must end with its two
        // sub-columns even though 要闻 was clicked before they arrived.
        final List<com.wellebex.information.model.InfoServiceData> menus = ReflectionHelpers.getField(columns, "serviceList");
        assertTrue(HomeTestApp.waitFor(() -> menus.get(0).getChildService().size() == 2));
    }
}
