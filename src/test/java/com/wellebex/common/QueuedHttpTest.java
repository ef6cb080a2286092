package com.wellebex.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.NetworkCenterManager;
import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.winner.business.paging.PagedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The queued HTTP client: a request built on the cloud server's base URL (set at start from the
 * param cloud_server_url) goes out through NetworkCenterManager and its JSON reply comes back to
 * the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedHttpTest {

    @Test
    public void todaysNewSharesComeBackThroughTheQueue() throws Exception {
        CommonTestSupport.startConfig();
        String base = HttpStandIn.baseUrl();
        AppConfigManager.getInstance().getParamConfig().setValue("cloud_server_url", base);
        // the next start takes the saved setting
        CommonTestSupport.startConfig();
        final RawResponse[] reply = new RawResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        PagedRequest request = new PagedRequest("info/v2/query/new_share/purchase_today");
        request.setPageCount("200");
        int id = NetworkCenterManager.getInstance().sendRequest(request, new HttpNetworkListener() {
            @Override
            public void onHttpResponse(RawResponse response) {
                reply[0] = response;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                done.countDown();
            }
        });
        assertTrue(id >= 100);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(reply[0]);
        assertNotNull("the stand-in answered", reply[0].getBody());
        assertNotNull(new PagedRequest(reply[0]).getResponse());
    }
}
