/*
 * Drives the robot chat screen under Robolectric. Each test starts the trade test app, opens the
 * robot from the stock page and asks for a K-line picture, then inspects the activity's private
 * messages list and the rows it renders. The picture test follows a tap into WebViewAct and
 * fetches the image URL. The voice test writes an AMR-headed file, sends it, and checks two
 * things: the uploaded copy comes back under MediaPaths.ROOT_DIR, and a tap hands that local path
 * to the adapter.
 */
package com.syteria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.activity.WebViewAct;
import com.syteria.adapter.RobotChatAdapter;
import com.syteria.bean.RobotChatMessage;
import com.syteria.utils.media.MediaPaths;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceImageTest {
    AskStockRobotAct act;

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        act = RobotFromStockPageTest.openFromTheStockPage();
        // After this question the tests expect the picture answer at index 3 of messages, so a
        // voice message sent later lands at index 4.
        RobotFromStockPageTest.ask(act, "宁德时代K线图");
    }

    /** The robot's picture answer shows the stock's K-line image; a tap opens it full size. */
    @Test
    public void imageAnswerOpensFullSize() throws Exception {
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        // The picture message has type "3". Its row must show the image block and hide the text
        // bubble.
        assertEquals("3", messages.get(3).getType());
        String url = messages.get(3).getContent();
        View row = RobotFromStockPageTest.shownRow(act, 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.id_from_msg_info).getVisibility());
        TradeTestApp.tap(row.findViewById(R.id.iv_msg));
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra(WebViewAct.EXTRA_URL));
        // Only the first four bytes of the served image are read and compared with the PNG
        // signature, which proves the URL serves a PNG without decoding it. A short read fails on
        // the count check.
        byte[] head = new byte[4];
        InputStream in = new URL(url).openStream();
        assertEquals(4, in.read(head));
        in.close();
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    /** A recorded voice message is uploaded, then downloaded again for playback on tap. */
    @Test
    public void voiceMessageIsSentAndPlayedBack() throws Exception {
        File amr = File.createTempFile("rec", ".amr");
        // The content is the AMR header followed by arbitrary text. It is only compared byte for
        // byte after the round trip.
        byte[] sound = "#!AMR\n<recorded frames>".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(amr);
        out.write(sound);
        out.close();
        // The length of 3 passed here is what the row shows as 3'' below.
        act.sendVoice(amr, 3);
        RobotChatRulesTest.settle();
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        RobotChatMessage voice = messages.get(4);
        assertEquals("", voice.getIsSend());
        assertTrue(voice.getExt().getUrl_amr().startsWith("http://127.0.0.1:"));
        ListView list = act.findViewById(R.id.lv_chat);
        View row = RobotFromStockPageTest.shownRow(act, 4);
        assertEquals("3''", ((TextView) row.findViewById(R.id.tv_voice_time)).getText().toString());
        RobotChatRulesTest.settle();
        // The local copy is named after the last path segment of the uploaded URL. For example, a
        // URL ending in /v/abc.amr gives abc.amr under MediaPaths.ROOT_DIR.
        String name = voice.getExt().getUrl_amr().substring(voice.getExt().getUrl_amr().lastIndexOf('/') + 1);
        File local = new File(MediaPaths.ROOT_DIR + name);
        assertArrayEquals(sound, Files.readAllBytes(local.toPath()));
        TradeTestApp.tap(row.findViewById(R.id.rl_voice));
        RobotChatAdapter adapter = (RobotChatAdapter) list.getAdapter();
        // Playback is checked through the adapter's private currentUrl, which must hold the
        // downloaded local path rather than the remote URL.
        assertEquals(local.getPath(), ReflectionHelpers.getField(adapter, "currentUrl"));
    }
}
