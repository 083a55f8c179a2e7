/*
 * Binds a user to EP-PRESS-3 through a type 1 push, then switches her action with type 5 and the
 * equipment's weight with type 9. It also checks that a type 5 with no openId changes nothing.
 */
package com.talrovel.bcore.receiver;

import static org.junit.Assert.assertEquals;

import com.talrovel.bcore.Box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Pushes sent as the broadcast to the context given to init: one test per class, as a new test drops the registration. */
@RunWith(RobolectricTestRunner.class)
public class PushUserJobsTest {

    @Test
    public void qrBindThenSwitchActionAndWeight() throws Exception {
        Box.start();
        Box.push("{\"type\":1,\"data\":{\"deviceId\":\"C0FFEE03\",\"openId\":\"user-cyd\",\"nickname\":\"Cyd\","
                + "\"head\":\"http://127.0.0.1/cyd.png\",\"bindEquipmentId\":\"EP-PRESS-3\",\"gymAddr\":\"GYM-0001\"}}");
        // The bound equipment's name is shown as Chest press.
        assertEquals("Chest press", Box.user(Box.await("showUserOnline", c -> "Cyd".equals(Box.user(c).getUsrName()))).getBindEpName());

        Box.push("{\"type\":5,\"data\":{\"trainingActionId\":\"ACT-PULL\",\"openId\":\"user-cyd\",\"trainingEquipmentId\":\"EP-PRESS-3\"}}");
        assertEquals("Lat pulldown", Box.user(Box.await("showUserSwitchAct", c -> true)).getCurActionName());
        Box.push("{\"type\":9,\"data\":{\"trainingEquipmentId\":\"EP-PRESS-3\",\"weight\":42.5}}");
        // The weight 42.5 from the push is compared as a float.
        Box.await("showUserChangeWeight", c -> Box.user(c).getEpWeight() == 42.5f);
        // a push whose data lacks a field the handler reads is logged and changes nothing
        int before = Box.count("showUserSwitchAct");
        Box.push("{\"type\":5,\"data\":{\"trainingActionId\":\"ACT-ROW\",\"trainingEquipmentId\":\"EP-PRESS-3\"}}");
        // Nothing is awaited, so the sleep and the looper idle let the push be handled before the
        // count is compared.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(before, Box.count("showUserSwitchAct"));
    }
}
