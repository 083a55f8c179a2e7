/*
 * Declares the Retrofit endpoints the box uses to reach its backends. Each method maps one HTTP
 * call through its annotations and returns a cold RxJava Observable, so nothing is sent until a
 * caller subscribes, and disposing the subscription cancels the call. The uploader and requester
 * classes get implementations through ApiClient accessors and subscribe on background schedulers.
 * Query GETs carry telemetry and lookups, form POSTs carry messages and course queries, and the
 * two JSON POSTs take a prebuilt RequestBody. Paths that begin with "/" resolve against the host
 * root, while the others are appended to the base URL's path.
 */
package com.talrovel.bcore.network.request;

import com.talrovel.bcore.bean.AppUpdateData;
import com.talrovel.bcore.bean.BoxNodeData;
import com.talrovel.bcore.bean.EveryDayRankData;
import com.talrovel.bcore.bean.GymEquipmentData;
import com.talrovel.bcore.bean.Msg;
import com.talrovel.bcore.bean.RankingData;
import com.talrovel.bcore.bean.SelectSceneData;
import com.talrovel.bcore.bean.SubBoxIp;
import com.talrovel.bcore.bean.SuccessResponse;
import com.talrovel.bcore.bean.TeamActionUploadData;
import com.talrovel.bcore.bean.TeamCourseActionData;
import com.talrovel.bcore.bean.TeamCourseData;
import com.talrovel.bcore.bean.TeamCoursePriceData;
import com.talrovel.bcore.bean.TeamWorkRecordData;
import com.talrovel.bcore.bean.UserInfoResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Sends the app version and a second version value as separate query parameters. A null
     * argument makes Retrofit drop that parameter instead of sending it empty.
     */
    @GET("/gymInfo/getBoxInfo?")
    Observable<GymEquipmentData> getGymBoxInfo(@Query("boxMac") String boxMac,
                                               @Query("alias") String alias,
                                               @Query("appVersion") String version,
                                               @Query("version") String version1);

    /**
     * Every argument becomes a query parameter of the GET, so all binding values travel in the
     * URL. The reply is parsed as UserInfoResponse.
     */
    @GET("binding/equipment2bracelet?")
    Observable<UserInfoResponse> bindBracelet(@Query("rangNo") String rangNo,
                                              @Query("deviceId") String deviceId,
                                              @Query("gymAddr") String gymAddr,
                                              @Query("channel") String channel,
                                              @Query("magicNumber") String magicNumber);

    /**
     * version is an int, so callers pass a numeric version code, which Retrofit writes as decimal
     * text.
     */
    @GET("android/updateInfo?")
    Observable<AppUpdateData> getAppUpdateInfo(@Query("channel") String channel,
                                               @Query("version") int version,
                                               @Query("type") String type);

    /**
     * The battery level is passed as a string, and only a SuccessResponse comes back.
     * MonitorUploader reaches this through ApiClient.getOpenApi().
     */
    @GET("club/updateBatteryInfo?")
    Observable<SuccessResponse> uploadBatteryInfo(@Query("gymAddr") String gymAddr,
                                                  @Query("deviceId") String deviceId,
                                                  @Query("battery") String battery);
    @GET("reconnect/connectInfo?")
    Observable<SuccessResponse> uploadConnectInfo(@Query("mac") String mac,
                                                  @Query("ip") String ip,
                                                  @Query("wifi") String wifi,
                                                  @Query("gymAddr") String gymAddr);
    /**
     * Takes fifteen string query parameters, one per measured value of a single record. Callers
     * bind them by position, all as strings, so inserting or reordering a parameter here needs the
     * same change at every call site, such as MonitorUploader.uploadSingleSportData.
     */
    @GET("trainingRecord/single?")
    Observable<SuccessResponse> uploadSingleTrainingRecord(@Query("gymAddr") String gymAddr,
                                                           @Query("openId") String openId,
                                                           @Query("trainingActionId") String trainingActionId,
                                                           @Query("deviceId") String deviceId,
                                                           @Query("number") String number,
                                                           @Query("hoare") String hoare,
                                                           @Query("rounds") String rounds,
                                                           @Query("duration") String duration,
                                                           @Query("angleX") String angleX,
                                                           @Query("angleY") String angleY,
                                                           @Query("angleZ") String angleZ,
                                                           @Query("maxAcceleration") String maxAcceleration,
                                                           @Query("maxAtress") String maxAtress,
                                                           @Query("maxSpeed") String maxSpeed,
                                                           @Query("maxShift") String maxShift);
    @FormUrlEncoded
    @POST("/diagnose/produce/produceDiagnoseMsg")
    Observable<SuccessResponse> uploadDiagnoseMsg(@Field("msg") String msg);

    /**
     * The Java parameter rankingDate is sent under the query name date.
     */
    @GET("/ranking/strong?")
    Observable<RankingData> getStrongRanking(@Query("equipmentType") String equipmentType,
                                             @Query("date") String rankingDate,
                                             @Query("gymAddr") String gymAddr);

    @GET("/FrontLoadInfoController/clientGetScreenVideo?")
    Observable<SelectSceneData> getScreenVideo(@Query("equipmentType") String equipmentType);

    /**
     * Carries a group record with four finish values. MonitorUploader dispatches a session event
     * when this call delivers a response.
     */
    @GET("trainingRecord/group?")
    Observable<SuccessResponse> uploadGroupTrainingRecord(@Query("openId") String openId,
                                                          @Query("finishValue01") String finishValue01,
                                                          @Query("finishValue02") String finishValue02,
                                                          @Query("finishValue03") String finishValue03,
                                                          @Query("finishValue04") String finishValue04,
                                                          @Query("trainingActionId") String trainingActionId,
                                                          @Query("gymAddr") String gymAddr,
                                                          @Query("deviceId") String deviceId);


    @GET("reconnect/getBoxInfo?")
    Observable<SubBoxIp> getSubBoxInfo(@Query("gymAddr") String gymAddr);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null map, key or value by throwing
     * when the call is built, so callers must filter out nulls first.
     */
    @FormUrlEncoded
    @POST("/rocketmq/producer/produceMsg")
    Observable<Msg> produceMqMsg(@FieldMap Map<String, String> map);

    @GET("node/nodes?")
    Observable<BoxNodeData> getBoxNodes(@Query("gymAddr") String gymAddr);

    @GET("ranking/box?")
    Observable<EveryDayRankData> getEveryDayRank(@Query("gymAddr") String gymAddr);

    /**
     * The query name here is lowercase boxmac, unlike boxMac in getGymBoxInfo. The int code is
     * written as decimal text.
     */
    @GET("boxLog/uploadBoxStatusCode?")
    Observable<SuccessResponse> uploadBoxStatusCode(@Query("boxmac") String boxmac,
                                                    @Query("code") int errorCode,
                                                    @Query("msg") String msg);

    /**
     * flag chooses which list comes back. TeamCourseRequester asks with 1 for the list it stores
     * as all records and with 2 for the list it stores as the box's own records.
     */
    @POST("classScreen/getScreenClassList.do")
    @FormUrlEncoded
    Observable<TeamCourseData> getScreenClassList(@Field("page") int page,
                                                  @Field("limit") int limit,
                                                  @Field("boxNum") long boxNum,
                                                  @Field("leagueType") String leagueType,
                                                  @Field("flag") int flag);

    /**
     * Fetches the details of one class by its UUID, scoped to a box number sent as a long form
     * field.
     */
    @POST("classScreen/getScreenClassDetails.do")
    @FormUrlEncoded
    Observable<TeamWorkRecordData> getScreenClassDetails(@Field("classLeagueUuid") String classLeagueUuid,
                                                             @Field("boxNum") long boxNum);

    /**
     * Takes no arguments, so the POST carries no form fields. loadTeamCourseAndActions calls it
     * first to fill the action map.
     */
    @POST("classScreen/getActionsList.do")
    Observable<TeamCourseActionData> getActionsList();

    /**
     * The argument order is box number then UUID, the reverse of getScreenClassDetails, so callers
     * must not swap them.
     */
    @POST("classPay/classTrial.do")
    @FormUrlEncoded
    Observable<TeamCoursePriceData> trialClass(@Field("boxNum") long boxNum,
                                               @Field("classLeagueUuid") String classLeagueUuid);

    @POST("classPay/getClassPay.do")
    @FormUrlEncoded
    Observable<TeamCoursePriceData> getClassPay(@Field("classLeagueUuid") String classLeagueUuid);

    /**
     * The body is sent unchanged; TeamCourseRequester builds it by serializing
     * TeamCourseUploadData with Gson. The reply reuses TeamCoursePriceData and is only checked for
     * its code.
     */
    @POST("classRecord/sendRecord.do")
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    Observable<TeamCoursePriceData> sendTeamRecord(@Body RequestBody body);

    /**
     * Although this reads data, it is a POST whose JSON body names the box. The result type is
     * TeamActionUploadData.
     */
    @POST("classRecord/getRecord.do")
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    Observable<TeamActionUploadData> getTeamRecord(@Body RequestBody body);

}
