package com.talrovel.bcore;

import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.cil.UserProfile;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/**
 * The host app's part, as an example (not a test): the backend stand-in, BoxCore.init with a UI
 * that prints what it is told, a station relaying a band and a counter, and one push.
 * Run it with: mvn -q test -Dtest=BoxCoreExample
 */
@RunWith(RobolectricTestRunner.class)
public class BoxCoreExample {

    private static final UiRendering PRINTING_UI = (UiRendering) Proxy.newProxyInstance(BoxCoreExample.class.getClassLoader(),
            new Class<?>[]{UiRendering.class}, (proxy, method, args) -> {
                StringBuilder line = new StringBuilder("UI " + method.getName());
                // A no-argument method has null args, which becomes an empty array so the loop
                // runs zero times.
                for (Object a : args == null ? new Object[0] : args) {
                    if (a instanceof UserProfile) {
                        UserProfile u = (UserProfile) a;
                        line.append(" user=").append(u.getUsrName()).append(" equipment=").append(u.getBindEpName())
                                .append(" action=").append(u.getCurActionName()).append(" count=").append(u.getSportValue())
                                .append(" kcal=").append(u.getKcal()).append(" bpm=").append(u.getHeartRateValue());
                    } else {
                        line.append(' ').append(a);
                    }
                }
                System.out.println(line);
                // Boolean-returning methods answer true and all others null, as in Box's recording
                // UI.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    private static void idle(long ms) throws InterruptedException {
        // Idles the main looper every 50 ms for the whole span, so work the box posts to the main
        // thread runs while the example waits.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void run() throws Exception {
        BackendServer cloud = new BackendServer("stubs/server/gym.json").start(0);
        System.setProperty("bcore.api.url", "http://127.0.0.1:" + cloud.getPort() + "/");

        // Initialised directly rather than through Box.start, so this run uses its own server and
        // no await.
        BoxCore.getInstance().init("1.0", RuntimeEnvironment.getApplication(), PRINTING_UI, "board-1", "AABBCCDDEEFF", false);
        idle(3000);

        // band A1B2C3D4E5 binds to the seated row (magic stick C0FFEE01), then the row counts 7, 9, 12
        Box.station(40001, 1, Box.band("E5D4C3B2A100", 0, 2, "01EEFFC000005A"));
        idle(1500);
        int[] counts = {7, 9, 12};
        for (int i = 0; i < counts.length; i++) {
            // Counter serials 1 to 3 with counts 7, 9 and 12, 300 ms apart.
            Box.station(40001, 1, Box.counter(i + 1, counts[i]));
            idle(300);
        }
        // the band reports a heart rate of 88 bpm
        Box.station(40001, 1, Box.band("E5D4C3B2A100", 4, 3, "0A1E050158"));
        // The second heart-rate packet, serial 4, differs from the first only in one body byte.
        Box.station(40001, 1, Box.band("E5D4C3B2A100", 4, 4, "0A1E060158"));
        idle(1000);
        // the cloud pushes: Ann switches to the seated row action
        Box.push("{\"type\":5,\"data\":{\"trainingActionId\":\"ACT-ROW\",\"openId\":\"user-ann\",\"trainingEquipmentId\":\"EP-ROW-1\"}}");
        idle(1500);
        System.out.println("users on this box: " + BoxCore.getInstance().getUsersNums()
                + ", records uploaded: " + cloud.received("trainingRecord/single").size()
                + ", stations: " + Arrays.toString(BoxCore.getInstance().getConnectedNodesMap().toArray()));
        cloud.stop();
    }
}
