/*
 * Binds a user through a type 1 push, sends reset push 13, and checks that all users go offline
 * and the count drops to zero. It then checks that a band bind still works afterwards. The 5 s
 * sleep and the clearing of Box.calls keep earlier calls away from the last await.
 */
package com.talrovel.bcore.receiver;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.cil.BoxCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pushes sent as the broadcast to the context given to init: one test per class, as a new test drops the registration. */
@RunWith(RobolectricTestRunner.class)
public class PushResetTest {

    @Test
    public void resetTakesAllOfflineAndBindingWorksAfter() throws Exception {
        Box.start();
        Box.push("{\"type\":1,\"data\":{\"deviceId\":\"C0FFEE03\",\"openId\":\"user-cyd\",\"nickname\":\"Cyd\","
                + "\"head\":\"http://127.0.0.1/cyd.png\",\"bindEquipmentId\":\"EP-PRESS-3\",\"gymAddr\":\"GYM-0001\"}}");
        Box.await("showUserOnline", c -> "Cyd".equals(Box.user(c).getUsrName()));
        Box.push("{\"type\":13,\"data\":{\"version\":1}}");
        Box.await("showUserAllOffline", c -> true);
        Box.await("showUserOffline", c -> "Cyd".equals(Box.user(c).getUsrName()));
        // The user count drops after the offline calls, so it is polled rather than checked once.
        Box.until(() -> BoxCore.getInstance().getUsersNums() == 0, 10000);
        Thread.sleep(5000);
        Box.calls.clear();
        Box.station(40001, 1, Box.band("E5D4C3B2A100", 0, 2, "03EEFFC000005A"));
        Box.await("showUserIcon", c -> "Ann".equals(Box.user(c).getUsrName()));
    }
}
