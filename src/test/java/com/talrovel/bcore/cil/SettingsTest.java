package com.talrovel.bcore.cil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrovel.bcore.Box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsAndGettersHoldWhatWasSet() throws Exception {
        Box.start();
        BoxCore box = BoxCore.getInstance();
        assertFalse(box.getIfSupportUserCache());
        assertFalse(box.getIfOfflineMode());
        box.setSortingMode(BoxCore.SORT_BY_HEARTRATE);
        assertEquals(BoxCore.SORT_BY_HEARTRATE, box.getSortingMode());
        assertEquals("Riverside Gym", box.getGymName());
        assertEquals("GYM-0001", box.getGymAddress());
        assertTrue(box.ifFatherBox());
        assertTrue(box.getLibVersion().startsWith("libMtBoxCore"));
        box.setIfLoggerSave(true);
        assertTrue(box.getIfLoggerSave());
        box.setIfLoggerSave(false);
        assertFalse(box.getIfLoggerSave());
        box.setIfLoggerOn(true);
    }

    @Test
    public void offlineModeTakesABandSeenBeforeFromTheCache() throws Exception {
        Box.start();
        BoxCore box = BoxCore.getInstance();
        box.setIfSupportUserCache(true);
        assertTrue(box.getIfSupportUserCache());
        String bob = "E5D4C3B2B100";
        Box.station(40001, 1, Box.band(bob, 0, 2, "03EEFFC000005A"));
        Box.await("showUserIcon", c -> "Bob".equals(((UserProfile) c[1]).getUsrName()));
        box.notifyAllUserOffline();
        Box.await("showUserOffline", c -> "Bob".equals(((UserProfile) c[1]).getUsrName()));
        assertEquals(0, box.getUsersNums());

        box.setOfflineMode(true);
        assertTrue(box.getIfOfflineMode());
        // Binding requests so far; the last assertion needs this number unchanged.
        int requests = Box.server.received("binding/equipment2bracelet").size();
        // Cleared so the next await cannot match the earlier showUserIcon for Bob.
        Box.calls.clear();
        Box.station(40001, 1, Box.band(bob, 0, 3, "03EEFFC000005A"));
        UserProfile cached = (UserProfile) Box.await("showUserIcon", c -> true)[1];
        assertEquals("Bob", cached.getUsrName());
        assertEquals("user-bob", cached.getUsrOpenId());
        assertEquals(requests, Box.server.received("binding/equipment2bracelet").size());
    }
}
