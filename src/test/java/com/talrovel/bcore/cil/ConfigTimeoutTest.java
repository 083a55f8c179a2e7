/*
 * Points the box at a port with no listener, stores one equipment row and a screen title, then
 * checks that after at least 30 s the box reports initialisation with result 1 and the stored
 * title. It also checks the stored equipment is loaded and the board id equals the device's unique
 * id.
 */
package com.talrovel.bcore.cil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.cache.db.GymEquipmentDbOps;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.DeviceUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTimeoutTest {

    @Test
    public void withNoAnswerTheStoredConfigurationIsUsedAfter35s() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so every
        // configuration request is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("bcore.api.url", "http://127.0.0.1:" + closed + "/");
        Context ctx = RuntimeEnvironment.getApplication();
        GymEquipment stored = new GymEquipment();
        stored.setSubDeviceId("C0FFEE01");
        stored.setLocationDeviceId("C0FFEE01");
        stored.setEquipmentId("EP-ROW-1");
        // The two-argument init, not Box.start; the row and title are written after it returns but
        // well before the fallback.
        BoxCore.getInstance().init(ctx, Box.ui);
        GymEquipmentDbOps.save(ctx, stored);
        BasePreference.getInstance().setScreenTitle("Stored title");

        long start = System.currentTimeMillis();
        // A 45 s timeout leaves room beyond the 30 s floor asserted next.
        Object[] init = Box.await("showInitComplete", c -> true, 45000);
        assertTrue(System.currentTimeMillis() - start >= 30000);
        assertEquals(1, init[1]);
        assertEquals("Stored title", init[2]);
        assertTrue(SportingEquipmentManager.getInstance().hasEquipment("C0FFEE01"));
        assertEquals(DeviceUtils.getUniqueId(ctx), BasePreference.getInstance().getBoardId());
    }
}
