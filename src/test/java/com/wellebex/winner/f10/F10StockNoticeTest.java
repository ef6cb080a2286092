package com.wellebex.winner.f10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;

import com.wellebex.winner.f10.activity.F10StockNoticeAppendActivity;
import com.wellebex.winner.f10.activity.PDFViewActivity;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.data.InfoServiceData;
import com.wellebex.winner.f10.view.append.AppendListView;
import com.wellebex.winner.f10.view.notice.F10StockNoticeAppendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The paged notice list of a stock (newest first, 20 a page) and its notice reader. */
@RunWith(RobolectricTestRunner.class)
public class F10StockNoticeTest {

    @Test
    public void noticeListPagesThroughTheNoticesAndOpensOne() throws Exception {
        F10StandIn.start();
        F10CodeInfo code = new F10CodeInfo("600001", 0x1101);
        code.setName("示例科技");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F10StockNoticeAppendActivity.class);
        intent.putExtra("codeinfo", code);
        F10StockNoticeAppendActivity activity = Robolectric.buildActivity(F10StockNoticeAppendActivity.class, intent).setup().get();
        F10StockNoticeAppendView view = (F10StockNoticeAppendView) activity.findViewById(R.id.append_listview);
        final AppendListView list = (AppendListView) view.getChildAt(0);
        final ListAdapter rows = list.getAdapter();

        F10StandIn.waitFor(rowsAre(rows, 20));
        assertEquals("示例科技：2023年第三季度报告", ((InfoServiceData) rows.getItem(0)).getTitle());

        // scrolled to the last row: the next page holds the last 5 of the 25 notices and ends the list
        list.onScroll(list, 0, rows.getCount(), rows.getCount());
        F10StandIn.waitFor(rowsAre(rows, 25));
        assertEquals("示例科技：2022年第一季度报告", ((InfoServiceData) rows.getItem(24)).getTitle());
        assertTrue(list.isEnded());
        assertEquals(25 + 1, rows.getCount());

        // a notice opens the reader on its PDF
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(PDFViewActivity.class, reader).setup();
        F10StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("第1页，共 "));
    }

    @Test
    public void noticeWithoutFileShowsTheMissingFileTip() throws Exception {
        F10StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class);
        intent.putExtra("info", new InfoServiceData("示例科技：临时公告"));
        Robolectric.buildActivity(PDFViewActivity.class, intent).setup();
        F10StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("pdf文件不存在", ShadowToast.getTextOfLatestToast());
    }

    private static Callable<Boolean> rowsAre(final ListAdapter rows, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // the list's adapter counts its footer too
                return rows.getCount() >= count + 1;
            }
        };
    }
}
