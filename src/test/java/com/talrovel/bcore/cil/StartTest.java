/*
 * Checks a normal start: initialisation succeeds with the configured screen title, a configuration
 * update starts with 3 as its second argument and ends with true, equipment and projects are
 * stored by device and action id, box number 1001 is kept, and port 40001 answers a heart-rate
 * frame.
 */
package com.talrovel.bcore.cil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.cache.db.GymEquipmentDbOps;
import com.talrovel.bcore.cache.db.TrainProjectDbOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initFetchesStoresAndStartsListening() throws Exception {
        // Sends Robolectric's log output to stdout so the box's logs show in the run.
        ShadowLog.stream = System.out;
        Box.start();
        Object[] init = Box.await("showInitComplete", c -> true);
        assertEquals(0, init[1]);
        assertEquals("Riverside Gym - Floor 1", init[2]);
        Box.await("showConfigureUpdaeStart", c -> c[2].equals(3));
        Box.await("showConfigureUpdaeOver", c -> c[1].equals(true));
        assertEquals("EP-ROW-1", GymEquipmentDbOps.findByGymAddr(RuntimeEnvironment.getApplication(), "C0FFEE01").get(0).getEquipmentId());
        assertEquals("Seated row", TrainProjectDbOps.findByName(RuntimeEnvironment.getApplication(), "ACT-ROW").get(0).getProjectName());
        // The ternary reads the box number only when the gym address is non-null.
        assertEquals("1001", BoxCore.getInstance().getGymAddress() == null ? null : com.talrovel.bcore.utils.BasePreference.getInstance().getBoxNo());
        byte[] reply = Box.station(40001, 1, Box.band("E5D4C3B2A100", 4, 1, "0A1E050158"));
        // At least 14 bytes, the size of the station header alone.
        assertTrue(reply.length >= 14);
    }
}
