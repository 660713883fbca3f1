/*
 * Handles sign-in, both online against the API and offline against the last saved credentials. On
 * API 23 and above it first requests storage and camera permissions, then prefills the username
 * and password saved by a previous login. An online login chains three requests: verifyUserName
 * checks the account, login checks the password, and getMemberBasicMessage fetches and saves the
 * user's profile. Only after all three succeed does init() open MainPageActivity. The username and
 * password fields hold the values typed at the last button press, and parseJson persists them once
 * the password check succeeds.
 */
package com.evvilor.eli.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.javabean.response.ExecuteCommonResponse;
import com.evvilor.eli.javabean.response.GetUserInfoResponse;
import com.evvilor.eli.util.UserInfoConfig;
import com.devin.util.GsonUtils;
import com.devin.util.NetworkUtils;
import com.devin.util.ToastUtils;
import com.lib.http.result.HttpRespException;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.SchedulerTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {


    private EditText etUsername;
    private EditText etPassword;
    /**
     * Set by the login button handler and read later in parseJson, so the credentials saved are
     * the trimmed values from that press.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        }
        setContentView(R.layout.activity_login);
        initLogin();

        // Prefills the saved username and puts the cursor after its last character; for a saved
        // "abc" the selection index is 3.
        etUsername.setText(UserInfoConfig.getUsername());
        etUsername.setSelection(UserInfoConfig.getUsername().length());
        etPassword.setText(UserInfoConfig.getPassword());
    }

    private void initLogin() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        Button btLogin = findViewById(R.id.bt_login);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = etUsername.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                // Both inputs are trimmed before validation, so an entry of only spaces counts as
                // empty and shows a prompt instead of a request.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show("请输入账号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                } else {
                    if (NetworkUtils.isAvailable()) {
                        verifyUserName(username, password);
                    } else {
                        // Offline login only works for the account whose credentials were saved by
                        // the last successful online login. The username must match first; then
                        // the password is checked against the saved value.
                        if (TextUtils.equals(UserInfoConfig.getUsername(), username)) {
                            if (TextUtils.equals(UserInfoConfig.getPassword(), password)) {
                                init();
                            } else {
                                ToastUtils.show("密码不匹配");
                            }
                        } else {
                            ToastUtils.show("当前帐号不支持离线登录");
                        }
                    }

                }
            }
        });
    }

    /**
     * 权限申请
     */
    private void checkPermission() {
        // Requests the storage and camera groups together. When a rationale is needed or any
        // permission is denied, the same blocking dialog is shown. Granting needs no action
        // because the login screen is already being set up.
        AndPermission.with(this)
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions,
                                              RequestExecutor executor) {
                        showPermissionDeniedDialog();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showPermissionDeniedDialog();
                    }
                })
                .start();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, and both buttons finish this
     * activity. The positive button first tries to open the app's permission settings, and any
     * exception from that is only printed.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("存储、相机权限为必选项，全部开通才可以正常使用APP，请到设置中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            AndPermission.permissionSetting(LoginActivity.this).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Finishing before starting the main page removes the login screen from the back stack, so
     * back from MainPageActivity does not return here.
     */
    private void init() {
        finish();
        startActivity(new Intent(LoginActivity.this, MainPageActivity.class));
    }

    /**
     * First step of the online login, which sends only the identifier. The response is parsed as
     * raw JSON: an _STATUS equal to CODE_SUCCESS continues to login(). Any other status, including
     * 0 when the key is absent since optInt defaults to 0, shows the server's _MESSAGE.
     */
    private void verifyUserName(final String username, final String pwd) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("identifier", username);
        ServiceManager.getApiService()
                .lookupIdentifier(map)
                .compose(this.<String>bindToLifecycle())
                .compose(SchedulerTransformer.<String>transformer())
                .compose(new DialogTransformer(LoginActivity.this).<String>transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.optString("_MESSAGE");
                            int status = jsonObject.optInt("_STATUS");
                            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                                login(username, pwd);
                            } else {
                                ToastUtils.show(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show("服务器异常");
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                        Log.i("SplashActivity：", responseException.toString());
                        ToastUtils.show("请检查网络或稍后再试");
                    }
                });
    }

    /**
     * Second step, which sends the username and password. The raw response string goes to
     * parseJson, which decides whether the chain continues.
     */
    private void login(final String username, final String pwd) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("UserName", username);
        map.put("Password", pwd);
        ServiceManager.getApiService()
                .login(map)
                .compose(this.<String>bindToLifecycle())
                .compose(SchedulerTransformer.<String>transformer())
                .compose(new DialogTransformer(LoginActivity.this).<String>transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        parseJson(s);
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                        Log.i("SplashActivity：", responseException.toString());
                        ToastUtils.show("请检查网络或稍后再试");
                    }
                });
    }

    private void parseJson(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String message = jsonObject.optString("_MESSAGE");
            int status = jsonObject.optInt("_STATUS");
            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                // Credentials are saved only after the server accepts the password; this is what
                // later enables offline login with the same pair.
                UserInfoConfig.saveUsername(username);
                UserInfoConfig.savePassword(password);
                getMemberBasicMessage();
            } else {
                ToastUtils.show(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("服务器异常");
        }
    }

    /**
     * Reads the user's profile from the response's data field and saves it before opening the main
     * page. It uses the same status check and error toasts as the other requests.
     */
    private void getUserInfo() {
        ServiceManager.getApiService()
                .getUserInfo()
                .compose(this.<String>bindToLifecycle())
                .compose(SchedulerTransformer.<String>transformer())
                .compose(new DialogTransformer(LoginActivity.this).<String>transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.optString("_MESSAGE");
                            int status = jsonObject.optInt("_STATUS");
                            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                                UserInfo userInfo = GsonUtils.getObject(jsonObject.optString("data"), UserInfo.class);
                                UserInfoConfig.saveUserInfo(userInfo);
                                init();
                            } else {
                                ToastUtils.show(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show("服务器异常");
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                        ToastUtils.show("请检查网络或稍后再试");
                    }
                });
    }

    /**
     * Final step of the online login. It calls execute with the People.getMemberBasicMessage
     * method name.
     */
    private void getMemberBasicMessage() {
        Map<String, Object> requestMap = new ArrayMap<>();
        Map<String, Object> body = new ArrayMap<>();

        Map<String, Object> requestContext = new HashMap<>();
        requestContext.put("ClientType", 3);
        requestContext.put("SerialNumber", "");
        requestContext.put("imis", "");
        requestContext.put("Version", "2018092601");
        requestMap.put("_METHOD", "People.getMemberBasicMessage");

        ServiceManager.getApiService()
                .execute("People.getMemberBasicMessage")
                .compose(this.<String>bindToLifecycle())
                .compose(SchedulerTransformer.<String>transformer())
                .compose(new DialogTransformer(LoginActivity.this).<String>transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int status = jsonObject.optInt("_STATUS");
                            // On success the whole response string is parsed into
                            // GetUserInfoResponse, and its UserInfo is saved before init(). Other
                            // screens, such as the company detail request, read that saved
                            // UserInfo through UserInfoConfig.getUserInfo.
                            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                                GetUserInfoResponse response = GsonUtils.getObject(string, GetUserInfoResponse.class);
                                UserInfo userInfo = response.getUserInfo();
                                UserInfoConfig.saveUserInfo(userInfo);
                                init();
                            } else {
                                ToastUtils.show("服务器异常");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show("服务器异常");
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                        ToastUtils.show("请检查网络或稍后再试");
                    }
                });
    }
}
