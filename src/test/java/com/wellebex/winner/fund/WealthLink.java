package com.wellebex.winner.fund;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.connection.NetworkManagers;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.cash.xjb.base.XianJinBaoApplication;
import com.wellebex.common.application.CommonApplication;
import com.wellebex.otc.base.OTCApplication;
import com.wellebex.stub.macs.FundDesk;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.winner.fund.base.FundApplication;
import com.wellebex.winner.kcb.base.KcbApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the app's own MACS connection (TCP link to the stand-in, with FundDesk's wealth
 * services installed), logged in as one stand-in account; call() sends one of the app's packets
 * with the session and runs the main looper until the reply arrives.
 */
public final class WealthLink {
    private final NetworkManager manager;
    private final String sessionNo;

    /**
     * The module starts WinnerApplication does for this part (common first when the test runs on a
     * plain Application): they load the fund, STAR, OTC and cash page configs.
     */
    public static void startModules() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getClass() == Application.class) {
            CommonApplication.init(app);
        }
        FundApplication.init(app);
        KcbApplication.init(app);
        OTCApplication.init(app);
        XianJinBaoApplication.init(app);
    }

    public WealthLink(String account, String password) throws Exception {
        MacsServer.start();
        FundDesk.install();
        DtkConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        manager = NetworkManagers.createManager();
        List<NetworkAddress> sites = new ArrayList<NetworkAddress>();
        sites.add(new NetworkAddress(MacsServer.siteAddress()));
        manager.setNetworkAddrList(sites);
        manager.setNetworkType(1);
        manager.establishConnection();
        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent(account);
        login.setPassword(password);
        sessionNo = new LoginInfoRequest(send(login).getMessageBody()).getSessionNo();
    }

    /** Sends the packet with this link's session; returns the reply event. */
    public INetworkEvent call(DatasetBizPacket packet) throws InterruptedException {
        packet.setStringValue("SessionNo", sessionNo);
        return send(packet);
    }

    private INetworkEvent send(DatasetBizPacket packet) throws InterruptedException {
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(packet);
        final INetworkEvent[] reply = new INetworkEvent[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (INetworkEvent) msg.obj;
            }
        };
        manager.postEvent(event, handler);
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply[0];
    }

    /** The value of a column in the row whose key column holds the key, or null. */
    public static String find(DatasetBizPacket list, String keyColumn, String key, String column) {
        list.rewind();
        while (list.moveToNext()) {
            if (key.equals(list.getStringValue(keyColumn))) {
                return list.getStringValue(column);
            }
        }
        return null;
    }

    public void close() {
        manager.terminate();
    }
}
