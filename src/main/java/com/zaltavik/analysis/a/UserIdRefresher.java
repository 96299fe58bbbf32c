/*
 * Runs two request tasks, one for device info and one for the user id, each held in a field so a
 * call made while its task is running does nothing. Each completion callback nulls its field, then
 * handles the response: the device response goes to the shared d.a.R() object's h method. A
 * successful user id response is broadcast to the app's own package, stored, and recorded as a
 * new-user flag. Each fetch passes this object to b.Y().a before calling l() on its task. Later
 * a(connected, isWifi) calls l() again on any task still held and not running, but only when
 * connected is true.
 */
package com.zaltavik.analysis.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltavik.analysis.f.a.a;
import com.zaltavik.analysis.f.a.b;
import com.zaltavik.analysis.sdk.api.ALYAnalysisApi;
import com.zaltavik.analysis.sdk.api.ALYSDKConstant;

import org.json.JSONObject;

public class UserIdRefresher implements a {
    com.zaltavik.analysis.a.b.a userIdTask;
    com.zaltavik.analysis.a.a.a deviceTask;

    public void fetchDeviceInfo() {
        if(deviceTask == null || !deviceTask.isRunning()) {
            if(deviceTask == null) {
                deviceTask = new com.zaltavik.analysis.a.a.a();
            }

            deviceTask.a(new c() {
                @Override
                public void a(String responseContent, int error) {
                    // Clearing the field first lets the next fetchDeviceInfo build a fresh task,
                    // and it keeps a(connected, isWifi) from calling l() on a finished one.
                    deviceTask = null;
                    com.zaltavik.analysis.d.a.R().h(responseContent);
                }
            });

            b.Y().a(this);

            deviceTask.l();
        }

    }

    public void fetchUserId() {
        try {
            // A task that exists but is not running is reused rather than replaced.
            if(userIdTask == null || !userIdTask.isRunning()) {
                if(userIdTask == null) {
                    userIdTask = new com.zaltavik.analysis.a.b.a();
                }

                userIdTask.a(new c() {
                    @Override
                    public void a(String responseContent, int error) {
                        userIdTask = null;
                        if(ALYSDKConstant.sDebugLog) {
                            com.zaltavik.analysis.utils.c.l("UserId onHttpRequestCompleted: " + responseContent);
                        }

                        // An empty response logs no _UR event at all.
                        if(!TextUtils.isEmpty(responseContent)) {
                            try {
                                JSONObject json = new JSONObject(responseContent);
                                // A missing "success" or "userId" field throws, and the catch
                                // below means neither a success nor a fail event is logged.
                                if(json.getBoolean("success")) {
                                    String userId = json.getString("userId");
                                    Context context = com.zaltavik.analysis.d.a.R().getContext();
                                    // setPackage limits delivery to receivers in this app's own
                                    // package.
                                    context.sendBroadcast(new Intent("com.hola.analysis.action.DEVICE_ID_CHANGE").setPackage(context.getPackageName()).putExtra("com.hola.analysis.extra.DEVICE_ID", userId));
                                    if(!com.zaltavik.analysis.utils.b.b.an()) {
                                        com.zaltavik.analysis.utils.b.b.w(context);
                                    }

                                    com.zaltavik.analysis.d.a.R().e(userId);
                                    // Only statusCode 200 marks a new user; 201 or any other code
                                    // stores "0".
                                    com.zaltavik.analysis.utils.b.b.c("is_new_user", json.getInt("statusCode") == 200 ? "1" : "0");
                                    ALYAnalysisApi.logEvent("_UR", "success");
                                } else {
                                    ALYAnalysisApi.logEvent("_UR", "fail");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                b.Y().a(this);
                userIdTask.l();
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void a(boolean connected,boolean isWifi) {
        if(connected) {
            // A task that is still held has not completed, because its callback nulls the field,
            // so only unfinished tasks are run again.
            if(userIdTask != null && !userIdTask.isRunning()) {
                userIdTask.l();
            }

            if(deviceTask != null && !deviceTask.isRunning()) {
                deviceTask.l();
            }
        }

    }
}
