/*
 * Loads team-course data from the class API, hands the results to the UI through BoxCore's
 * UiRendering, and uploads finished team results. A single lazily created instance holds one
 * Disposable per request kind. Each method disposes the previous request of its kind, subscribes,
 * stores the new Disposable in onSubscribe and clears it when the request ends. Results are shown
 * only when the code is 200 and a renderer is registered; otherwise they are logged or dropped.
 * loadTeamCourseAndActions chains three requests and fills one CourseAndAction before rendering
 * it.
 */
package com.talrovel.bcore.network.request;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.talrovel.bcore.bean.CourseAndAction;
import com.talrovel.bcore.bean.TeamActionUpload;
import com.talrovel.bcore.bean.TeamActionUploadData;
import com.talrovel.bcore.bean.TeamCourseActionData;
import com.talrovel.bcore.bean.TeamCourseData;
import com.talrovel.bcore.bean.TeamCoursePriceData;
import com.talrovel.bcore.bean.TeamCourseUploadData;
import com.talrovel.bcore.bean.TeamWorkRecordData;
import com.talrovel.bcore.cil.BoxCore;
import com.talrovel.bcore.cil.UiRendering;
import com.talrovel.bcore.network.ApiClient;
import com.talrovel.bcore.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TeamCourseRequester {

	/**
	 * One field per request kind. loadTeamCourseAndActions stores its whole chain in
	 * actionsDisposable.
	 */
	private Disposable workRecordDisposable, payTrailDisposable, priceDisposable, actionsDisposable, uploadDisposable, rankDisposable;

	private static TeamCourseRequester instance;
	private TeamCourseRequester(){}
	public static TeamCourseRequester getInstance() {
		// Locks on every call, so concurrent first calls cannot create two instances, at the cost
		// of taking a lock each time.
		synchronized (TeamCourseRequester.class) {
			if (instance == null) {
				instance = new TeamCourseRequester();
			}
		}
		return instance;
	}

	/**
	 * Disposing cancels the in-flight HTTP call. Because dispose calls neither onError nor
	 * onComplete, the field keeps the disposed reference until the next onSubscribe replaces it.
	 */
	private void cancelDisposable(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}
	
	public void loadTeamWorkRecord(String classLeagueUuid, long boxNum) {
		cancelDisposable(workRecordDisposable);
		Observable<TeamWorkRecordData> requestObservable = ApiClient.getClassApi().getScreenClassDetails(classLeagueUuid, boxNum);
		// There is no observeOn here, so onNext and the rendering call run off the main thread, on
		// whatever thread the request emits from. loadTeamPayTrail, loadTeamPrice and
		// loadTeamCourseAndActions work the same way.
		requestObservable.subscribeOn(Schedulers.io()).subscribe(new Observer<TeamWorkRecordData>() {

			@Override
			public void onSubscribe(Disposable d) {
				workRecordDisposable = d;
			}

			public void onRecordResult(TeamWorkRecordData projectData) {
				if (projectData == null) {
					return;
				}
				// A 200 reply is shown only if a renderer is registered; with no renderer it is
				// dropped silently. Non-200 codes are only logged.
				if (projectData.getCode() == 200) {
					UiRendering rendering = BoxCore.getInstance().getRendering();
					if (rendering == null) {
						return;
					}
					rendering.showTeamCourseRecordData(projectData.getData());
				} else {
					Logger.i("request TeamCourse errorCode " + projectData.getCode() + " ---messsg = " + projectData.getMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.i("request mTeamWorkRecordDisposable error " + e.getMessage());
				workRecordDisposable = null;
			}

			@Override
			public void onComplete() {
				workRecordDisposable = null;
			}

			@Override
			public void onNext(TeamWorkRecordData projectData) {
				onRecordResult(projectData);
			}
		});
	}

	public void loadTeamPayTrail(long boxNum, String classLeagueUuid) {
		cancelDisposable(payTrailDisposable);
		Observable<TeamCoursePriceData> requestObservable = ApiClient.getClassApi().trialClass(boxNum, classLeagueUuid);
		requestObservable.subscribeOn(Schedulers.io()).subscribe(new Observer<TeamCoursePriceData>() {

			@Override
			public void onSubscribe(Disposable d) {
				payTrailDisposable = d;
			}

			public void onPayTrailResult(TeamCoursePriceData data) {
				// Unlike the other loaders, this fetches the renderer before checking the data. It
				// reports failure as false both for a non-200 code and, in onError, for a
				// transport error.
				UiRendering rendering = BoxCore.getInstance().getRendering();
				if (rendering == null) {
					return;
				}
				if (data == null) {
					return;
				}
				if (data.getCode() == 200) {
					rendering.showTeamCoursePayTrail(true);
				} else {
					rendering.showTeamCoursePayTrail(false);
					Logger.i("request TeamCoursePayTrail errorCode " + data.getCode() + " ---messsg = " + data.getMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.i("request TeamCoursePayTrail error " + e.getMessage());
				payTrailDisposable = null;
				UiRendering rendering = BoxCore.getInstance().getRendering();
				if (rendering == null) {
					return;
				}
				rendering.showTeamCoursePayTrail(false);
			}

			@Override
			public void onComplete() {
				payTrailDisposable = null;
			}

			@Override
			public void onNext(TeamCoursePriceData projectData) {
				onPayTrailResult(projectData);
			}
		});
	}

	public void loadTeamPrice(String classLeagueUuid) {
		cancelDisposable(priceDisposable);
		Observable<TeamCoursePriceData> requestObservable = ApiClient.getClassApi().getClassPay(classLeagueUuid);
		requestObservable.subscribeOn(Schedulers.io()).subscribe(new Observer<TeamCoursePriceData>() {

			@Override
			public void onSubscribe(Disposable d) {
				priceDisposable = d;
			}

			public void onPriceResult(TeamCoursePriceData data) {
				UiRendering rendering = BoxCore.getInstance().getRendering();
				if (rendering == null) {
					return;
				}
				if (data == null) {
					return;
				}
				if (data.getCode() == 200) {
					rendering.showTeamCOursePrice(data.getData());
				} else {
					Logger.i("request mTeamWorkAction errorCode " + data.getCode() + " ---messsg = " + data.getMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.i("request mTeamWorkActionDisposable error " + e.getMessage());
				priceDisposable = null;
			}

			@Override
			public void onComplete() {
				priceDisposable = null;
			}

			@Override
			public void onNext(TeamCoursePriceData projectData) {
				onPriceResult(projectData);
			}
		});
	}
	
	@SuppressLint("CheckResult")
	public void loadTeamCourseAndActions(int page, int limit, long boxNum, String leagueType) {
		// Building the three Observables sends nothing yet; the requests start only when the chain
		// below is subscribed, so creating them before the cancel is harmless.
		Observable<TeamCourseActionData> actionsObservable = ApiClient.getClassApi().getActionsList();
		Observable<TeamCourseData> groupRecordsObservable = ApiClient.getClassApi().getScreenClassList(page, limit, boxNum, leagueType, 1);
		Observable<TeamCourseData> myRecordsObservable = ApiClient.getClassApi().getScreenClassList(page, limit, boxNum, leagueType, 2);
		cancelDisposable(actionsDisposable);
		// A new holder per call collects the action map and both record lists. The doOnNext steps
		// write it in chain order before the final observer reads it.
		final CourseAndAction courseAndAction = new CourseAndAction();
		// actions first, then all records (flag 1), then own records (flag 2)
		actionsObservable.subscribeOn(Schedulers.io()).doOnNext(new Consumer<TeamCourseActionData>() {
			@Override
			public void accept(TeamCourseActionData actionData) throws Exception {
				// A null or non-200 reply leaves the action map unset but does not stop the chain,
				// because the following flatMap ignores its input.
				if (actionData != null && actionData.getCode() == 200) {
					courseAndAction.setCourseActionMap(actionData.getData());
				}
			}
		}).flatMap(new Function<TeamCourseActionData, ObservableSource<TeamCourseData>>() {
			@Override
			public ObservableSource<TeamCourseData> apply(TeamCourseActionData actionData) throws Exception {
				// Returns the prebuilt group-records request whatever the action reply was. Only
				// an error ends the chain early, and then onError just clears the disposable and
				// nothing is rendered.
				return groupRecordsObservable;
			}
		}).doOnNext(new Consumer<TeamCourseData>() {
			@Override
			public void accept(TeamCourseData teamCourseData) throws Exception {
				if (teamCourseData != null && teamCourseData.getCode() == 200) {
					courseAndAction.setTeamWorkAllRecords(teamCourseData.getData());
				}
			}
		}).flatMap(new Function<TeamCourseData, ObservableSource<TeamCourseData>>() {
			@Override
			public ObservableSource<TeamCourseData> apply(TeamCourseData teamCourseData) throws Exception {
				// Likewise returns the own-records request regardless of the all-records reply.
				return myRecordsObservable;
			}
		}).subscribe(new Observer<TeamCourseData>() {
			
			@Override
			public void onSubscribe(Disposable d) {
				actionsDisposable = d;
			}

			public void onMyRecordsResult(TeamCourseData teamCourseData) {
				// Rendering depends only on the own-records reply being 200. For example, if
				// actions return 500 and both record lists return 200, a CourseAndAction with both
				// record lists but no action map is rendered.
				if (teamCourseData == null || teamCourseData.getCode() != 200) {
					return;
				} else {
					courseAndAction.setTeamWorkMyRecords(teamCourseData.getData());
					UiRendering rendering = BoxCore.getInstance().getRendering();
					if (rendering == null) {
						return;
					}
					rendering.showTeamCourseAndActions(courseAndAction);
				}
			}
			
			@Override
			public void onError(Throwable e) {
				// An error from any of the three requests lands here and is dropped without
				// logging.
				actionsDisposable = null;
			}

			@Override
			public void onComplete() {
				actionsDisposable = null;
			}

			@Override
			public void onNext(TeamCourseData projectData) {
				onMyRecordsResult(projectData);
			}
		});
	}
	
	public void uploadTeamData(String box, String duration, List<TeamActionUpload> list, String winner) {
		cancelDisposable(uploadDisposable);
		// By default Gson leaves out null fields, so a null box, duration, list or winner is
		// omitted from the JSON rather than sent as null.
		Gson gson = new Gson();
		TeamCourseUploadData uploadData = new TeamCourseUploadData();
		uploadData.setBox(box);
		uploadData.setDuration(duration);
		uploadData.setList(list);
		uploadData.setWinner(winner);
		String json = gson.toJson(uploadData);
		// The charset in the media type makes OkHttp encode the JSON string as UTF-8.
		RequestBody requestBody = RequestBody.create(MediaType.parse(
				"application/json; charset=utf-8"), json);
		Observable<TeamCoursePriceData> observable = ApiClient.getClassApi().sendTeamRecord(requestBody);
		// newThread starts a fresh thread for each upload instead of reusing the io pool. Results
		// come back on the main thread.
		observable.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<TeamCoursePriceData>() {

			@Override
			public void onSubscribe(Disposable d) {
				uploadDisposable = d;
			}

			public void onUploadResult(TeamCoursePriceData data) {
				// The reply is only logged: code 200 as success, anything else with its code and
				// message.
				if (data.getCode() == 200) {
					Logger.i("uoloadTeamData success");
				} else {
					Logger.i("uoloadTeamData error : " + data.getCode() + " : " + data.getMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				uploadDisposable = null;
				e.printStackTrace();
				Logger.i("uoloadTeamData onError : " + e.getMessage());
			}

			@Override
			public void onComplete() {
				uploadDisposable = null;
			}

			@Override
			public void onNext(TeamCoursePriceData data) {
				onUploadResult(data);
			}
		});
	}
	
	public void loadTeamRank(String box) {
		cancelDisposable(rankDisposable);
		Gson gson = new Gson();
		// The body is a one-key JSON object; for example, box "7" gives {"box":"7"}.
		Map<String, String> map = new HashMap<String, String>();
		map.put("box", box);
		String json = gson.toJson(map);
		RequestBody requestBody = RequestBody.create(MediaType.parse(
				"application/json; charset=utf-8"), json);
		Observable<TeamActionUploadData> observable = ApiClient.getClassApi().getTeamRecord(requestBody);
		// Unlike the loaders, this result is observed on the main thread before showTeamWorkRank
		// is called.
		observable.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<TeamActionUploadData>() {

			@Override
			public void onSubscribe(Disposable d) {
				rankDisposable = d;
			}

			public void onRankResult(TeamActionUploadData data) {
				if (data == null || data.getCode() != 200) {
					Logger.i("getTeamRankData error : " + data.getCode() + " : " + data.getMessage());
				} else {
					// Only a 200 reply with a registered renderer reaches showTeamWorkRank.
					UiRendering rendering = BoxCore.getInstance().getRendering();
					if (rendering == null) {
						return;
					}
					rendering.showTeamWorkRank(data.getData());
				}
			}

			@Override
			public void onError(Throwable e) {
				rankDisposable = null;
				Logger.i("getTeamRankData onError : " + e.getMessage());
			}

			@Override
			public void onComplete() {
				rankDisposable = null;
			}

			@Override
			public void onNext(TeamActionUploadData data) {
				onRankResult(data);
				
			}
		});
	}
}
