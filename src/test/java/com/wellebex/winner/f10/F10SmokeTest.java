package com.wellebex.winner.f10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListAdapter;

import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.data.InfoServiceData;
import com.wellebex.winner.f10.request.RequestUrl;
import com.wellebex.winner.f10.view.append.AppendListView;
import com.wellebex.winner.f10.view.notice.F10StockNoticeAppendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class F10SmokeTest {
    @Test
    public void smoke() throws Exception {
        RequestUrl.setHost(HttpStandIn.baseUrl());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        F10StockNoticeAppendView v = new F10StockNoticeAppendView(a);
        a.setContentView(v);
        v.setCodeInfo(new F10CodeInfo("600001", 0x1101));
        AppendListView list = (AppendListView) v.getChildAt(0);
        ListAdapter rows = list.getAdapter();
        long end = System.currentTimeMillis() + 10000;
        while (rows.getCount() < 21 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("rows " + rows.getCount() + " first " + ((InfoServiceData) rows.getItem(0)).getTitle());
        list.onScroll(list, 0, rows.getCount(), rows.getCount());
        end = System.currentTimeMillis() + 10000;
        while (rows.getCount() < 26 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("rows " + rows.getCount() + " ended " + list.isEnded());
        assertEquals(26, rows.getCount());
    }
}
