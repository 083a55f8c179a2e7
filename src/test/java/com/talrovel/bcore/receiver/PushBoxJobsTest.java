/*
 * Sends pushes to the box as broadcasts and checks the box-wide jobs they start: configuration
 * refetch (type 6), app update (7), log capture by keyword (11), statistics upload (17) and team
 * record (19). A second test feeds push SDK callbacks to MyJPushMessageReceiver and drives
 * ThirdPusher's alias retry. Results are read from the requests the backend received, counted
 * against a value taken before each push so earlier traffic does not count. The log capture steps
 * rely on timing, with sleeps that let a capture window close.
 */
package com.talrovel.bcore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.bean.TeamWorkRecord;
import com.talrovel.bcore.cil.BoxCore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/** Pushes sent as the broadcast to the context given to init: one test per class, as a new test drops the registration. */
@RunWith(RobolectricTestRunner.class)
public class PushBoxJobsTest {

    /**
     * Counts status-code uploads the backend received with the given code, for example "63" or
     * "61" below.
     */
    private static int statusCodes(String code) {
        int n = 0;
        for (java.util.Map<String, String> r : Box.server.received("boxLog/uploadBoxStatusCode")) {
            if (code.equals(r.get("code"))) n++;
        }
        return n;
    }

    @Test
    public void configAppUpdateLogStatisticsAndTeamRecord() throws Exception {
        Box.start();
        // Counted before the push, so that exactly one more fetch can be checked.
        int fetched = Box.server.received("gymInfo/getBoxInfo").size();
        int over = Box.count("showConfigureUpdaeOver");
        Box.push("{\"type\":6,\"data\":{\"version\":4}}");
        Box.until(() -> Box.count("showConfigureUpdaeOver") > over, 10000);
        assertEquals(fetched + 1, Box.server.received("gymInfo/getBoxInfo").size());
        Box.push("{\"type\":7,\"data\":{\"version\":5}}");
        Object[] update = Box.await("showAppUpdate", c -> true);
        // Argument 1 holds 200 and argument 2 the version 5 from the push.
        assertEquals(200, update[1]);
        assertEquals(5, update[2]);

        // the box keeps its log files on the device's card
        new java.io.File("/mnt/sdcard").mkdirs();
        // a capture in which no line matched: nothing to upload, and the monitor goes on
        Box.push("{\"type\":11,\"data\":{\"catchTime\":1,\"keyword\":\"NoSuchWord\"}}");
        // Lets the 1 s capture window close; with no matching line, nothing is uploaded.
        Thread.sleep(1500);
        assertTrue(Box.server.received("boxLog/uploadBoxLog").isEmpty());
        Box.push("{\"type\":11,\"data\":{\"catchTime\":3,\"keyword\":\"DispatchBandBindMt\"}}");
        // Lets the 3 s capture start before the band bind writes the keyword to the log.
        Thread.sleep(500);
        Box.station(40001, 1, Box.band("E5D4C3B2A100", 0, 2, "01EEFFC000005A"));
        Box.until(() -> !Box.server.received("boxLog/uploadBoxLog").isEmpty(), 15000);
        // The upload names box 1001 and holds the bind line.
        assertEquals("1001", Box.server.received("boxLog/uploadBoxLog").get(0).get("boxmac"));
        assertTrue(Box.server.received("boxLog/uploadBoxLog").get(0).get("file").contains("DispatchBandBindMt band:694488913125"));

        Box.push("{\"type\":17,\"data\":{\"version\":1}}");
        Box.until(() -> !Box.server.received("boxLog/uploadAndroidLog").isEmpty(), 10000);
        assertTrue(Box.server.received("boxLog/uploadAndroidLog").get(0).get("file").contains("\"UdpData\""));
        // a capture with no match after the statistics file was written: nothing uploaded, later uploads arrive
        Box.push("{\"type\":11,\"data\":{\"catchTime\":1,\"keyword\":\"NoSuchWord\"}}");
        Thread.sleep(1500);
        Box.push("{\"type\":17,\"data\":{\"version\":1}}");
        // A capture with no match sent before this must not block the second statistics upload,
        // and the box log uploads stay at one.
        Box.until(() -> Box.server.received("boxLog/uploadAndroidLog").size() == 2, 10000);
        assertEquals(1, Box.server.received("boxLog/uploadBoxLog").size());
        Box.push("{\"type\":19,\"data\":{\"classLeagueUuid\":\"CLASS-HIIT\",\"className\":\"Morning HIIT\"}}");
        assertEquals("Morning HIIT", ((TeamWorkRecord) Box.await("showTeamCourseBuyRecord", c -> true)[1]).getClassName());
        }

    @Test
    public void pushSdkResultsAndAliasRetry() throws Exception {
        Box.start();
        BoxCore.getInstance().setIfLoggerOn(true);
        ShadowLog.clear();
        MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();
        Context ctx = BoxCore.getInstance().getContext();
        // Error code 0 is expected to log success with the sequence, and other codes a failure
        // with the code, as the assertions below show.
        receiver.onAliasOperatorResult(ctx, new JPushMessage(0, 1, "board-1", null));
        receiver.onTagOperatorResult(ctx, new JPushMessage(6002, 2, null, Collections.singleton("gym")));
        receiver.onCheckTagOperatorResult(ctx, new JPushMessage(0, 3, null, Collections.singleton("gym")));
        receiver.onMobileNumberOperatorResult(ctx, new JPushMessage(6017, 4, null, null));
        String logs = ShadowLog.getLogsForTag("ckmonitor").toString();
        assertTrue(logs.contains("alias operation success, sequence:1"));
        assertTrue(logs.contains("tag operation failed, sequence:2,errorCode:6002"));
        assertTrue(logs.contains("check tag operation success, sequence:3"));
        assertTrue(logs.contains("mobile number operation failed, sequence:4,errorCode:6017"));

        int timeouts = statusCodes("63");
        int successes = statusCodes("61");
        // With 6002, init's alias call fails, which is expected to upload status code 63.
        JPushInterface.aliasResult = 6002;
        new ThirdPusher().init(ctx);
        ShadowLooper.idleMainLooper();
        Box.until(() -> statusCodes("63") == timeouts + 1, 5000);
        JPushInterface.aliasResult = 0;
        // Advancing the main looper by 61 s runs the alias retry, which now succeeds and uploads
        // code 61.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        Box.until(() -> statusCodes("61") == successes + 1, 5000);
    }
}
