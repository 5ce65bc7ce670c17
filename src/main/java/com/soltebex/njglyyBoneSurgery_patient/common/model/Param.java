/*
 * Adds hospital, app type and the stored token to every parameter map, and manages that token's
 * lifetime. upTokenState stores a new token together with the time it was saved, and tokenOut
 * measures the token's age against that saved time. restartLogin wipes the stored user and opens
 * the login screen.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.model;

import android.content.Context;
import android.content.Intent;

import com.zalveno.fast.gofast.base.BaseApplication;
import com.zalveno.fast.gofast.http.response.ResponseHandler;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.LoginActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import java.util.Map;

public class Param extends ResponseHandler {
    public Param(String ip) {
        super(ip);
    }

    public Param(String ip, boolean debug) {
        super(ip, debug);
    }

    public Param(String ip, boolean debug, Boolean isList) {
        super(ip, debug, isList);
    }

    @Override
    public void setDefaultParams(Map<String, Object> param) {
        param.put("hospital", Constant.HOSPITAL_VALUE);
        param.put("app_type", Constant.APP_TYPE_VALUE);
        // The token is read on each call, so a token saved by upTokenState is used by the very
        // next request.
        param.put("token", UserPrefs.getToken(BaseApplication.getContext()));
    }

    @Override
    public String getRefreshTokenUrl() {
        return Constant.REFRESH_TOKEN;
    }

    @Override
    public void restartLogin(Context context) {
        UserPrefs.removeUser(BaseApplication.getContext());
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void upTokenState(Context context, ResponseHandler handler, String param) {
        UserPrefs.saveToken(context, param);
        UserPrefs.saveTime(context);
    }

    @Override
    public boolean tokenOut() {
        Long lastTime = UserPrefs.getTime(CustomApplication.getContext());
        // A saved time of 0 means no time was recorded and counts as not expired. Otherwise
        // anything older than 50 minutes (3,000,000 ms) counts as expired; for example, a token
        // saved 51 minutes ago returns true.
        if (lastTime != 0l) {
            if ((System.currentTimeMillis() - lastTime) > 50 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }
}
