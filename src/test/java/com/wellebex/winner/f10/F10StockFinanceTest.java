/*
 * Tests open F10 pages the way the app does. StartApp.run starts the app, PageNavigator.forward
 * gets a page id and an intent carrying the page's extras, and the intent that was started is read
 * from the application's shadow and built into the activity with Robolectric. The replies come
 * asynchronously, so each check waits through F10StandIn.waitFor, which idles the main looper
 * until a view condition holds, or throws after ten seconds.
 */
package com.wellebex.winner.f10;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFReaderView;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.main.StartApp;
import com.wellebex.winner.f10.activity.F10StockFinanceActivity;
import com.wellebex.winner.f10.activity.PDFViewActivity;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.data.InfoServiceData;
import com.wellebex.winner.f10.request.RequestUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/**
 * The company finance page "1-6-5-1", opened on the started app (the user centre's address reaches
 * the F10 module only as the app starts), against the F10 data the stand-in computes for the stock.
 */
@RunWith(RobolectricTestRunner.class)
public class F10StockFinanceTest {

    /**
     * Asserting that page 1-6-5-1 resolves to F10StockFinanceActivity before building it makes a
     * changed page mapping fail here with the class name, not later at a cast. The stock goes in
     * under the "stock_key" extra, and setup runs the activity through create, start and resume.
     */
    private F10StockFinanceActivity open(String code, int codeType) throws Exception {
        StartApp.Shown shown = StartApp.run();
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(new CodeInfo(code, codeType)));
        PageNavigator.forward(shown.main, "1-6-5-1", intent);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(F10StockFinanceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(F10StockFinanceActivity.class, started).setup().get();
    }

    @Test
    public void financePageShowsTheFiguresOfTheStock() throws Exception {
        final F10StockFinanceActivity activity = open("600003", 0x1101);
        final TextView rating = (TextView) activity.findViewById(R.id.finance_rating_text);
        // The peer table is the first child of income_spec_layout and is filled in after the reply
        // arrives.
        final TableLayout peers = (TableLayout) ((FrameLayout) activity.findViewById(R.id.income_spec_layout)).getChildAt(0);
        F10StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only once the rating text is non-empty and the table has exactly
                // five rows, so reading rows 1 and 2 afterwards cannot race the reply; if either
                // part never holds, waitFor fails after ten seconds.
                return rating.getText().length() > 0 && peers.getChildCount() == 5;
            }
        });
        // Both headers carry the reporting period of the reply, here 2023三季报, so a change to the
        // data's period changes both expected strings together.
        assertEquals("恒生评分(2023三季报)", ((TextView) activity.findViewById(R.id.finance_score_quarter_tv)).getText().toString());
        assertEquals("收益指标(2023三季报)", ((TextView) activity.findViewById(R.id.income_spec_tv)).getText().toString());
        // ROE of the stock and its industry average (net profit / equity)
        assertEquals("6.03%", ((TextView) ((TableRow) peers.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals("3.47%", ((TextView) ((TableRow) peers.getChildAt(2)).getChildAt(1)).getText().toString());
        // The cash flow section has to be visible once the figures are in.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cash_flow_layout).getVisibility());
    }

    @Test
    public void aNoticePdfSavedOnTheCardIsShown() throws Exception {
        // The test expects the notice PDF to be saved to external storage, so the storage state is
        // set to mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartApp.Shown shown = StartApp.run();
        // the notice list gives each notice's file as an address with a query
        InfoServiceData info = new InfoServiceData("示例科技：2023年第三季度报告");
        // replaceAll("/$", "") drops one trailing slash from the host so that the join has a
        // single slash: a host ending in "x/" gives "x/f10/notice/file?stock_code=600001&id=1".
        info.setFilePath(RequestUrl.getHost().replaceAll("/$", "") + "/f10/notice/file?stock_code=600001&id=1");
        Intent intent = new Intent();
        intent.putExtra("info", info);
        intent.putExtra("codeinfo", new F10CodeInfo("600001", 0x1101));
        PageNavigator.forward(shown.main, "1-6-5-3", intent);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The only check is that a MuPDFReaderView appears somewhere under the page's decor view
        // within ten seconds.
        final View window = Robolectric.buildActivity(PDFViewActivity.class, started).setup().get().getWindow().getDecorView();
        F10StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.wellebex.user.UserCentreTest.find(window, MuPDFReaderView.class) != null;
            }
        });
    }
}
