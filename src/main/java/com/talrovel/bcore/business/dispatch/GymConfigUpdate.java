/*
 * Applies a gym configuration message. The club details go into BasePreference, then both
 * equipment tables are wiped and rebuilt from the equipment list. Next, an IpReporter is built for
 * the box networking mode, with the choice shaped by whether the event is marked processed and
 * whether the master flag changed. Last, when the stored flag marks this box as master, a type
 * 2033 text message is dispatched. GymConfigInitComplete reuses this path with the processed flag
 * set.
 */
package com.talrovel.bcore.business.dispatch;

import com.talrovel.bcore.bean.GymEquipmentData;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.message.GymEquipmentMessage;
import com.talrovel.bcore.message.TextMessage;
import com.talrovel.bcore.network.IpReporter;
import com.talrovel.bcore.sporting.SportingEquipmentManager;
import com.talrovel.bcore.sporting.model.GymEquipment;
import com.talrovel.bcore.sporting.model.TrainProject;
import com.talrovel.bcore.cache.db.GymEquipmentDbOps;
import com.talrovel.bcore.cache.db.TrainProjectDbOps;
import com.talrovel.bcore.utils.BasePreference;
import com.talrovel.bcore.utils.Logger;
import com.talrovel.session.Session;
import com.talrovel.session.SessionEvent;
import com.talrovel.session.SessionEventHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存健身房配置并重建器械数据库，按主盒模式重启盒子组网
 */
public class GymConfigUpdate implements SessionEventHandler {
    private static final String TAG = "ckmonitor";
    @Override
    public boolean procEventInSession(Session session, Session sourceSession, SessionEvent event) {
        Logger.i(TAG, "GymConfigUpdate process");
        GymEquipmentMessage gemsg = (GymEquipmentMessage)event;
        GymEquipmentData data = null;
        // parseGymInform does the preference save, the table rebuild and the equipment manager
        // refresh.
        if(!parseGymInform(gemsg.getEquipment())){
            SportingEquipmentManager.getInstance().refresh();
        }
        data = gemsg.getEquipment();
        // This is read after parseGymInform, which does not write the master flag, so it still
        // holds the mode from before this message.
        boolean currentMode= BasePreference.getInstance().getFather();
        // Cases in order: a first init builds the reporter from the new flag alone, a changed flag
        // builds it with true, and an unchanged flag builds it with false and the current mode.
        // The reporter reference is not kept.
        if(((GymEquipmentMessage) event).isProcessed()) {
            Logger.e("GymConfigInit complete, start 1 init the boxNetworking for ifFather:"+data.isFather());
            IpReporter ipReporter=new IpReporter(data.isFather());
        }else if(currentMode!=data.isFather()){
            Logger.e("GymConfigUpdate complete, restart the boxNetworking due to  curMode:"+currentMode+" need change to newMode:"+data.isFather());
            IpReporter ipReporter=new IpReporter(true,data.isFather());
        }else{
            Logger.e("GymConfigUpdate complete, no need restart the boxNetworking for curMode:"+currentMode);
            IpReporter ipReporter=new IpReporter(false,currentMode);
        }
        // The stored flag is read again here, after the reporter was built, and a new session id
        // keys the notice.
        if(BasePreference.getInstance().getFather()){
            TextMessage msg = new TextMessage(SessionEvent.createSessionID(), 2033, true,"检测到主盒已同步配置，需同步初始化...");
            SessionManager.getInstance().dispatch(msg);
        }

        return true;
    }

    /**
     * Preconditions: getGymInfo() and its club must be non-null, or the preference writes throw.
     */
    private boolean parseGymInform(GymEquipmentData data){
        BasePreference.getInstance().setBoxNo(data.getBoxNo());
        BasePreference.getInstance().setGymAddress(data.getGymAddr());
        BasePreference.getInstance().setGymName(data.getGymInfo().getClub().getClubName());
        BasePreference.getInstance().setScreenTitle(data.getGymInfo().getClub().getTitle());
        BasePreference.getInstance().setScreenLogoUrl(data.getGymInfo().getClub().getScreenLogo());
        BasePreference.getInstance().setBgResourceUrl(data.getResource());
        int newVersion = data.getVersion();
        int localVersion = BasePreference.getInstance().getVersion();
        // The version check only logs; for example local 5 and new 3 logs a warning and the update
        // still runs. The local version is not written here.
        if(localVersion>=newVersion){
            Logger.e(TAG, "Sorry, version:" + newVersion + " is not more than localVersion:" + localVersion+",but still update");
        }
        UiRendering render = BoxCore.getInstance().getRendering();
        gymDatabaseUpdate(data);
        SportingEquipmentManager.getInstance().refresh();
        if(render != null){
            // The renderer is told the update is over only after the rebuild and refresh, so it
            // reflects the new equipment.
            render.showConfigureUpdaeOver(true);
        }

        return true;
    }
    private void gymDatabaseUpdate(GymEquipmentData data){
        // Both tables are cleared first, so a null or empty equipment list leaves them empty
        // rather than keeping old rows.
        GymEquipmentDbOps.deleteAll(BoxCore.getInstance().getContext());
        TrainProjectDbOps.deleteAll(BoxCore.getInstance().getContext());
        List<GymEquipmentData.TrainingEquipmentsBean> list = data.getGymInfo().getTrainingEquipments();
        if(null==list||list.size()<=0)return;
        int count = list.size();

        for(int i=0; i<count; i++){
            String locationId=list.get(i).getDeviceId();
            String equipmentName=list.get(i).getEquipmentName();
            String equipUnitType=list.get(i).getEquipUnitType();
            String equipPartType=list.get(i).getEquipPartType();
            int threshold=list.get(i).getThreshold();
            int countUnit=list.get(i).getCountUnit();
            String  boxMac=list.get(i).getboxMac();
            // Only null falls back to this box's Wi-Fi MAC; an empty string is stored as given.
            if(boxMac==null){//为空时用当前盒子的地址
                boxMac=BasePreference.getInstance().getWifiMac();
            }
            String epId=list.get(i).getTrainingEquipmentId();
            Logger.d(TAG, "EP 插入数据库 " + equipmentName + ",fromBoxMac:"+boxMac+",locationId:"+locationId+",epid:"+epId);
            double fc = list.get(i).getFormulaCoefficient();
            double cc = list.get(i).getCircleCoefficient();
            double sc = list.get(i).getSpeedCoefficient();
            double cirkcc = list.get(i).getMileageCoefficient();
            int shared = list.get(i).getShared();

            List<GymEquipmentData.TrainingMagicSticksBean> stickList =
                    list.get(i).getTrainingMagicSticks();

            // One GymEquipment row is saved per magic stick, so equipment without sticks gets no
            // GymEquipment row, only its training actions.
            if(stickList != null && stickList.size()>0){
                int stickCount = stickList.size();
                for(int j=0; j<stickCount; j++){
                    List<GymEquipmentData.TrainingMagicStickWs> wsList =
                            stickList.get(j).getTrainingMagicStickWs();

                    // The weight array is rebuilt for each stick. A weight of 20 with serial
                    // number 1 gives [{"weight":20,"value":1}], stored as a string in the weight
                    // column.
                    JSONArray wsArray = new JSONArray();
                    if(wsList != null && wsList.size() >0){
                        int wsCount = wsList.size();
                        for(int k=0; k<wsCount; k++){
                            JSONObject obj = new JSONObject();
                            // A failing put is swallowed, and the partly filled object is still
                            // added to the array.
                            try {
                                obj.put("weight", wsList.get(k).getWeight());
                                obj.put("value", wsList.get(k).getSerialNumber());
                            }catch (Exception e){
                            }
                            wsArray.put(obj);
                        }
                    }
                    String deviceId = stickList.get(j).getDeviceId();
                    int type = stickList.get(j).getEquipmentType();
                    GymEquipment equipment = new GymEquipment();
                    equipment.setCircleCoefficient(cc);
                    equipment.setFormulaCoefficient(fc);
                    equipment.setLocationDeviceId(locationId);
                    equipment.setEquitmentType(type);
                    equipment.setEquipmentName(equipmentName);
                    equipment.setEquipmentId(epId);
                    equipment.setSubDeviceId(deviceId);
                    equipment.setWeight(wsArray.toString());
                    equipment.setThreshold(threshold);
                    equipment.setBoxMac(boxMac);
                    equipment.setCountUnit(countUnit);
                    equipment.setCircleKcalFactor(cirkcc);
                    // Pairings to keep in mind: the speed coefficient goes to the kcal factor, the
                    // unit type to the category, the part type to the unit type, and shared to the
                    // range limit.
                    equipment.setKcalFactor(sc);
                    equipment.setEquipmentCategory(equipUnitType);
                    equipment.setEquipUnitType(equipPartType);
                    equipment.setRangeLimit(shared);

                    Logger.d(TAG, "MT 插入数据库 " + deviceId + "  " + wsArray.toString());
                    GymEquipmentDbOps.save(BoxCore.getInstance().getContext(), equipment);
                }
            }

            // One TrainProject row per training action, sharing the equipment's ids, name and
            // coefficients.
            List<GymEquipmentData.TrainingActionListBean> cmdList = list.get(i).getTrainingActions();
            if(cmdList != null && cmdList.size() > 0){
                int cmdCount = cmdList.size();
                for(int k=0; k<cmdCount; k++){
                    String cmdName = cmdList.get(k).getTrainingActionId();
                    String projectName=cmdList.get(k).getTrainingName();
                    String equipType=cmdList.get(k).getEquipmentType();
                    String kclaFormula=cmdList.get(k).getKcalFormula();
                    // Each action keeps its own count unit, not the equipment's, and the action's
                    // equipment type comes from the action, not the stick.
                    int countUnitCmd=cmdList.get(k).getCountUnit();
                    TrainProject trainProject=new TrainProject();
                    trainProject.setLocationId(locationId);
                    trainProject.setEquipmentType(equipType);
                    trainProject.setEquipmentId(epId);
                    trainProject.setEquipmentName(equipmentName);
                    trainProject.setActionId(cmdName);
                    trainProject.setProjectName(projectName);
                    trainProject.setCountUnit(countUnitCmd);
                    trainProject.setFormulaCoefficient(fc);
                    trainProject.setKcalFormula(kclaFormula);
                    trainProject.setCircleCoefficient(cc);
                    trainProject.setCircleKcalFactor(cirkcc);
                    trainProject.setKcalFactor(sc);
                    TrainProjectDbOps.save(BoxCore.getInstance().getContext(),trainProject);
                }
            }

        }
    }
}
