/*
 * Checks that the UI-facing request methods on BoxCore reach the backend and come back as display
 * calls carrying parsed beans. They cover app update, scene, nodes, rankings built from uploaded
 * training records, and the team course calls. Each test starts the box, issues a request, and
 * reads the bean out of the argument array of the awaited display call, so the index used is that
 * argument's position. Ranking figures depend on records uploaded earlier in the same test.
 */
package com.talrovel.bcore.network.request;

import static org.junit.Assert.assertEquals;

import com.talrovel.bcore.Box;
import com.talrovel.bcore.bean.AppUpdateData;
import com.talrovel.bcore.bean.BoxNodeData;
import com.talrovel.bcore.bean.CourseAndAction;
import com.talrovel.bcore.bean.EveryDayRankData;
import com.talrovel.bcore.bean.RankingData;
import com.talrovel.bcore.bean.SelectSceneData;
import com.talrovel.bcore.bean.TeamActionUpload;
import com.talrovel.bcore.bean.TeamWorkRecord;
import com.talrovel.bcore.cil.BoxCore;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UI's requests to the cloud, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudRequestsTest {

    @Test
    public void appUpdateSceneAndNodes() throws Exception {
        Box.start();
        BoxCore.getInstance().requestAppUpdate(4);
        // Index 3 of the call's arguments holds the AppUpdateData.
        AppUpdateData update = (AppUpdateData) Box.await("showAppUpdate", c -> true)[3];
        assertEquals("1.5", update.getUpdateInfo().getOutVersioncode());

        BoxCore.getInstance().requestSportScene(1);
        SelectSceneData scene = (SelectSceneData) Box.await("showGotSceneVideo", c -> true)[1];
        assertEquals("lake", scene.getVideoList().get(0).getScenery());

        BoxCore.getInstance().requestNodesList();
        List<?> nodes = (List<?>) Box.await("showNodesList", c -> true)[2];
        assertEquals("Station hall", ((BoxNodeData.Data) nodes.get(0)).getNodeName());
    }

    @Test
    public void rankingsComeFromUploadedRecords() throws Exception {
        Box.start();
        // The band on station 40001 binds the user; the loop then sends counter frames whose
        // second argument is 5, 6 and 7.
        Box.station(40001, 1, Box.band("E5D4C3B2A100", 0, 2, "01EEFFC000005A"));
        Box.await("showUserIcon", c -> true);
        for (int i = 1; i <= 3; i++) {
            Box.station(40001, 1, Box.counter(i, 4 + i));
        }
        // At least two training records must reach the backend before rankings are asked for.
        Box.until(() -> Box.server.received("trainingRecord/single").size() >= 2, 10000);

        BoxCore.getInstance().requestSportRanking(6);
        RankingData strong = (RankingData) Box.await("showGotSportRanking", c -> true)[1];
        assertEquals("Ann", strong.getStrongList().get(0).getNickname());

        BoxCore.getInstance().requestEveryDayRanking();
        List<?> day = (List<?>) Box.await("showGotEveryDayRanking", c -> true)[2];
        EveryDayRankData.BoxRankingData ann = (EveryDayRankData.BoxRankingData) day.get(0);
        assertEquals("Ann", ann.getNickname());
        // The day ranking is expected to hold 13, the sum 6 + 7.
        assertEquals(6 + 7, ann.getNumber());
    }

    @Test
    public void teamCourseCalls() throws Exception {
        Box.start();
        BoxCore box = BoxCore.getInstance();
        box.requestTeamCourseRecord("CLASS-HIIT");
        assertEquals("Morning HIIT", ((TeamWorkRecord) Box.await("showTeamCourseRecordData", c -> true)[1]).getClassName());

        box.requestTeamCourseActions(1, 10);
        CourseAndAction all = (CourseAndAction) Box.await("showTeamCourseAndActions", c -> true)[1];
        assertEquals("Burpee", all.getCourseActionMap().get("1").getActionName());
        // The all-records list holds two entries, and the user's own list starts with this class.
        assertEquals(2, all.getTeamWorkAllRecords().size());
        assertEquals("CLASS-HIIT", all.getTeamWorkMyRecords().get(0).getClassLeagueUuid());

        // The same call is made twice: the first is expected to report true in argument 1, the
        // second false.
        box.requestTeamCoursePayTrail("CLASS-HIIT");
        Box.await("showTeamCoursePayTrail", c -> c[1].equals(true));
        box.requestTeamCoursePayTrail("CLASS-HIIT");
        Box.await("showTeamCoursePayTrail", c -> c[1].equals(false));

        box.requestTeamCoursePay("CLASS-HIIT");
        List<?> prices = (List<?>) Box.await("showTeamCOursePrice", c -> true)[1];
        // Argument 1 holds the price list, and its second entry is 30.0.
        assertEquals(30.0, ((TeamWorkRecord.PriceInfo) prices.get(1)).getPrice(), 0.001);

        TeamActionUpload burpees = new TeamActionUpload();
        burpees.setUuid(1);
        burpees.setFinished(0.8f);
        box.uploadTeamWorkData(Arrays.asList(burpees), "user-ann", "1800");
        Box.until(() -> !Box.server.received("classRecord/sendRecord.do").isEmpty(), 5000);
        // The body carries the duration and winner passed to uploadTeamWorkData, along with box
        // 1001.
        assertEquals(true, Box.server.received("classRecord/sendRecord.do").get(0).get("body").contains("\"duration\":\"1800\",\"box\":\"1001\",\"winner\":\"user-ann\""));
        box.requestTeamWorkRankData();
        List<?> rank = (List<?>) Box.await("showTeamWorkRank", c -> true)[1];
        // The finished value of 0.8 uploaded above comes back in the rank list.
        assertEquals(0.8f, ((TeamActionUpload) rank.get(0)).getFinished(), 0.001);
    }
}
