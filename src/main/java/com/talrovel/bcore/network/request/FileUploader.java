/*
 * Posts a file plus one text field as a multipart form to a URL, asynchronously through OkHttp.
 * Two wrappers target the boxLog upload paths under ApiClient.getOpenUrl(). getInstance lazily
 * creates one shared uploader. Each upload derives a client from the shared httpClient with a
 * longer read timeout and only logs the outcome.
 */
package com.talrovel.bcore.network.request;

import android.util.Log;

import com.talrovel.bcore.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {
    private String tag = "ckmonitor";
    private OkHttpClient httpClient = new OkHttpClient();
    private static FileUploader instance = null;
    /**
     * The uploader is created on first use and the same object is returned afterwards.
     */
    public static FileUploader getInstance() {
        if(instance == null) {
            instance = new FileUploader();
        }
        return instance;
    }

    public void uploadFile(String url, String fieldName, String fieldVal, File objfile) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if(objfile != null) {
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), objfile);
            builder.addFormDataPart("file", objfile.getName(), body);
        }
        builder.addFormDataPart(fieldName, fieldVal);

        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // newBuilder keeps the base client's settings and raises the read timeout to 600000 ms,
        // which is ten minutes.
        OkHttpClient mOkHttpClient = httpClient.newBuilder()
                .readTimeout(600000L, TimeUnit.MILLISECONDS)
                .build();
        // enqueue returns at once, and the callbacks run on OkHttp's worker threads, not the
        // caller's thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {  //上传失败回调
                Log.e(tag, "HttpFileUpload postFile failed:"+e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {//上传成功回调
                Log.e(tag, "HttpFileUpload postFile OK");
                // Closing the response releases its connection. The body is never read, so the
                // server's reply is not inspected.
                response.close();
            }
        });

    }

    /**
     * The box id is sent in the boxmac form field.
     */
    public void uploadBoxLog(String boxId, File objfile) {
        Log.d(tag, "postFile:"+ ApiClient.getOpenUrl()+"boxLog/uploadBoxLog");
        uploadFile(ApiClient.getOpenUrl()+"boxLog/uploadBoxLog", "boxmac", boxId, objfile);
    }

    /**
     * The gym address is sent in the boxNum form field.
     */
    public void uploadAndroidLog(String gymAddr, File objfile) {
        Log.d(tag, "poststaticsFile:"+ApiClient.getOpenUrl()+"boxLog/uploadAndroidLog");
        uploadFile(ApiClient.getOpenUrl()+"boxLog/uploadAndroidLog", "boxNum", gymAddr, objfile);
    }
}
