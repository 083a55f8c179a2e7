/*
 * Checks the three DAO helpers against Robolectric's application context: saving equipment twice
 * with the same ids keeps one row with the newer name, a second equipment id under the same
 * sub-device adds a row, a training project is found by action id, and a cached band user is found
 * by band id.
 */
package com.talrovel.bcore.cache.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import com.talrovel.bcore.sporting.model.DeviceFirmware;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.sporting.model.TrainProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbOpsTest {

    @Test
    public void savesAndFindsThroughTheDaos() {
        Context ctx = RuntimeEnvironment.getApplication();

        GymEquipment ep = new GymEquipment();
        ep.setSubDeviceId("C0FFEE01");
        ep.setEquipmentId("ep1");
        ep.setEquipmentName("Rower");
        ep.setFormulaCoefficient(1.5);
        GymEquipmentDbOps.save(ctx, ep);
        ep.setEquipmentName("Rower 2");
        // The second save reuses both ids, so the row is updated rather than duplicated, as the
        // size of 1 below shows.
        GymEquipmentDbOps.save(ctx, ep);
        List<GymEquipment> found = GymEquipmentDbOps.findByGymAddr(ctx, "C0FFEE01");
        assertEquals(1, found.size());
        assertEquals("Rower 2", found.get(0).getEquipmentName());
        // The formula coefficient survives the round trip to within 0.001.
        assertEquals(1.5, found.get(0).getFormulaCoefficient(), 0.001);
        GymEquipment other = new GymEquipment();
        other.setSubDeviceId("C0FFEE01");
        other.setEquipmentId("ep2");
        GymEquipmentDbOps.save(ctx, other);
        assertEquals(2, GymEquipmentDbOps.findByGymAddr(ctx, "C0FFEE01").size());

        TrainProject tp = new TrainProject();
        tp.setLocationId("C0FFEE01");
        tp.setActionId("act1");
        tp.setProjectName("Rowing");
        TrainProjectDbOps.save(ctx, tp);
        // findByName is queried with the action id, not the project name.
        assertEquals("Rowing", TrainProjectDbOps.findByName(ctx, "act1").get(0).getProjectName());

        UserCacheDbOps.save(ctx, new DeviceFirmware("A1B2C3D4E5", "open1", "Ann", "http://icon", null));
        // The assertion holds only if getFirmwareUrl reads back the third constructor argument,
        // here the name.
        assertEquals("Ann", UserCacheDbOps.findFirstByBandId(ctx, "A1B2C3D4E5").getFirmwareUrl());
    }
}
