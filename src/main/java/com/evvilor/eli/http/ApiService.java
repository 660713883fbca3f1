/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an RxJava Observable. Endpoints
 * annotated with AHJ_BASE_URL plus a path are absolute and ignore the base URL set on the Retrofit
 * instance. The "/hzxApp/" endpoints are relative and resolve against that base URL's host. Some
 * calls return raw strings, and others return typed HttpRespResult wrappers.
 */
package com.evvilor.eli.http;

import com.evvilor.eli.javabean.AnalyzeTableData;
import com.evvilor.eli.javabean.CheckTableData;
import com.evvilor.eli.javabean.UpdateTableResult;
import com.evvilor.eli.javabean.response.HomeData;
import com.lib.http.result.HttpRespResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {
    String BASE_URL_1 = "http://192.168.1.23:8080";
    String BASE_URL_2 = "http://192.168.0.201:8011";
    String BASE_URL_3 = "http://192.168.7.3:7000";
    String BASE_URL_4 = "http://tunnel.example";
    String BASE_URL_5 = "http://203.0.113.1:8882";
    String BASE_URL_6 = "http://203.0.113.1:8883";
    String BASE_URL_7 = "http://api.staging.example";
    String AHJ_BASE_URL = "https://api.service.example";
    /**
     * The absolute endpoints below concatenate AHJ_BASE_URL directly, so changing BASE_URL does
     * not move them.
     */
    String BASE_URL = AHJ_BASE_URL;

    String AHJ_PHOTO_URL_PREFIX = "https://static.service.example/avatar/";


    /**
     * A standalone URL string; no method in this interface is bound to it.
     */
    String UPLOAD_URL = "https://api.service.example/uploadResource";
    //获取评估资产余额
    @GET(AHJ_BASE_URL + "/ebiz/assest/balance")
    Observable<String> getRiskCount(@QueryMap Map<String, Object> map);

    /**
     * Although this is a POST, the map entries are sent as query parameters and there is no body.
     */
    @POST(AHJ_BASE_URL + "/ebiz/assest/cosume")
    Observable<String> consumeRiskCount(@QueryMap Map<String, Object> map);

    /**
     * Sends a form-encoded body whose only field is _METHOD.
     */
    @POST(AHJ_BASE_URL + "/execute")
    @FormUrlEncoded
    Observable<String> execute(@Field("_METHOD") String method);

    /**
     * Takes no parameters, so the POST carries no body fields.
     */
    @POST(AHJ_BASE_URL + "/Member/getMemberInfo")
    Observable<String> getUserInfo();

    @POST(AHJ_BASE_URL + "/member/identifier/lookup")
    Observable<String> lookupIdentifier(@Body Map<String, Object> map);


    //登陆
    @POST(AHJ_BASE_URL + "/member/challenge/")
    Observable<String> login(@Body Map<String, Object> map);

    //获取首页信息
    @POST("/hzxApp/PhoneCompanyProjectList")
    Observable<HttpRespResult<HomeData>> getHomeData(@Body Map<String, Object> map);

    /**
     * Because the path starts with "/", Retrofit resolves it from the root of the base URL's host
     * and drops any path that the base URL itself has.
     */
    @POST("/hzxApp/getEmergencyManageInfo")
    Observable<HttpRespResult<List<CheckTableData>>> getCheckTableData(@Body Map<String, Object> map);

    @POST("/hzxApp/getPreventionControlInfo")
    Observable<HttpRespResult<List<AnalyzeTableData>>> getAnalyzeTableData(@Body Map<String, Object> map);

    /**
     * The update calls reply with an UpdateTableResult that carries an evaluateID.
     */
    @POST("/hzxApp/updateEmergencyManageInfo")
    Observable<HttpRespResult<UpdateTableResult>> updateCheckTable(@Body Map<String, Object> map);

    @POST("/hzxApp/updatePreventionControlInfo")
    Observable<HttpRespResult<UpdateTableResult>> updateAnalyzeTable(@Body Map<String, Object> map);

    /**
     * Reuses the HomeData response type of the home-page call, so the same parsing code covers
     * both.
     */
    @POST("/hzxApp/checkEvaluateList")
    Observable<HttpRespResult<HomeData>> getCompanyDetail(@Body Map<String, Object> map);

    @POST("/hzxApp/checkProjectList")
    Observable<HttpRespResult<HomeData>> getFinishedProject(@Body Map<String, Object> map);

}
