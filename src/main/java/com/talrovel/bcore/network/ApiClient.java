/*
 * Holds the base URLs of five backends and hands out one lazily built Retrofit ApiService for
 * each. setEnvironment rewrites all five URLs to either the test set or the production set, and a
 * bcore.api.url system property, when present, replaces all of them with one URL. Each getter
 * builds its service on its first call from the URL current at that moment and returns the cached
 * instance afterwards, so setEnvironment only affects backends whose getter has not run yet. All
 * services share one OkHttpClient.
 */
package com.talrovel.bcore.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.talrovel.bcore.network.request.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Last value passed to setEnvironment; it is false until that call.
     */
    private static boolean testEnv = false;
    /**
     * These initial values match the production branch of setEnvironment.
     */
    public static String openUrl = "https://open.alpha.example/";
    public static String sportDataUrl = "https://sportdata.beta.example/";
    public static String heartRateUrl = "https://heartrate.beta.example/";
    public static String serverUrl = "http://203.0.113.10:8282/";
    public static String classUrl = "http://intelligentclass.beta.example/"; //小班授课系统

    //注意：api需要重启服务生效
    public static void setEnvironment(boolean test) {
        testEnv = test;

        if(testEnv == true) {
            //开发、测试环境
            openUrl = "https://admin.beta.example/";
            sportDataUrl = "http://203.0.113.20:8383/";
            heartRateUrl = "http://203.0.113.20:8282/";
            serverUrl = "http://203.0.113.20:8686/";
            classUrl = "http://intelligentclass.gamma.example/"; //小班授课系统
        } else {
            //线上环境
            openUrl = "https://open.alpha.example/";
            sportDataUrl = "https://sportdata.beta.example/";
            heartRateUrl = "https://heartrate.beta.example/";
            serverUrl = "http://203.0.113.10:8282/";
            classUrl = "http://intelligentclass.beta.example/"; //小班授课系统
        }

        // A setting that points every backend at one server, such as the local stand-in.
        String localUrl = System.getProperty("bcore.api.url");
        if (localUrl != null) {
            // The chained assignment gives all five fields the same value, replacing whichever set
            // the branch above chose.
            openUrl = sportDataUrl = heartRateUrl = serverUrl = classUrl = localUrl;
        }
    }

    /**
     * Cached services, null until the matching getter first runs; nothing in this class clears
     * them, so URL changes made after that point do not reach them.
     */
    private static ApiService openApiService = null;
    private static ApiService heartRateService = null;
    private static ApiService serverService = null;
    private static ApiService sportDataService = null;
    private static ApiService classService = null;

    /**
     * Shared by every service built here: 15-second connect, write and read timeouts, and OkHttp
     * retries a request after a failed connection attempt.
     */
    private static final OkHttpClient defaultClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true).build();
    private static OkHttpClient plainClient = new OkHttpClient();
    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    public static ApiService getOpenApi(){
        // The base URL is read only on this first call; Retrofit rejects a base URL whose path
        // does not end in a slash, so a bcore.api.url value must end with one.
        if (openApiService == null) {
            openApiService = new Retrofit.Builder()
                    .client(defaultClient)
                    .baseUrl(openUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build().create(ApiService.class);
        }

        return openApiService;
    }
    public static ApiService getSportDataApi() {
        if (sportDataService == null) {
            sportDataService = new Retrofit.Builder()
                    .client(defaultClient)
                    .baseUrl(sportDataUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build().create(ApiService.class);
        }

        return sportDataService;
    }

    public static ApiService getHeartRateApi() {

        if (heartRateService == null) {
            heartRateService = new Retrofit.Builder()
                    .client(defaultClient)
                    .baseUrl(heartRateUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build().create(ApiService.class);
        }

        return heartRateService;
    }


    public static ApiService getServerApi() {

        if (serverService == null) {
            serverService = new Retrofit.Builder()
                    .client(defaultClient)
                    .baseUrl(serverUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build().create(ApiService.class);
        }

        return serverService;
    }

    /**
     * Returns the current openUrl, which can differ from the URL the cached open service was built
     * with.
     */
    public static String getOpenUrl(){
        return openUrl;
    }

    //小班授课&签到系统服务接口
    public static ApiService getClassApi() {

        if (classService == null) {
            // Unlike the other getters, this one creates new Gson converter and RxJava2
            // call-adapter factories instead of reusing the shared ones.
            classService = new Retrofit.Builder()
                    .client(defaultClient)
                    .baseUrl(classUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService.class);
        }

        return classService;
    }
}
