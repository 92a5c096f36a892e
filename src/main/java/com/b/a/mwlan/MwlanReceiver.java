/*
 * Handles the mwlan service's ACTION_MW_NOTIFY broadcasts and keeps one flag saying whether a
 * connection was reported, which MwlanManager.connectMwlan polls through isConnected. A notify
 * with value 3 or a true startConnectMwlan response sets the flag, and a true disconnectMwlan
 * response clears it. A failed startConnectMwlan response may trigger a resend through a fresh
 * MwlanManager. All other notify values and response actions are only logged.
 */
package com.b.a.mwlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennora.gateway.common.NoticeText;
import com.b.a.util.Logger;
import com.b.a.util.TimeUtil;

public class MwlanReceiver extends BroadcastReceiver {

    /**
     * Starts false on each new receiver; MwlanManager creates a fresh receiver on every
     * registration after an unregister.
     */
    private boolean connected = false;

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 단말에서 수신하는 broadcast intent를 받아서 처리한다. 처리하는 intent는 ACTION_MW_NOTIFY이다.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (NoticeText.ACTION_MW_NOTIFY.equals(intent.getAction())) {
            // get the type [notify/response]
            String type = intent.getStringExtra("type");
            // get the action
            String action = intent.getStringExtra("action");
            Logger.logDebug("[MwlanReceiver] onReceive, type:" + type + ", action:" + action);
            // type : notify
            if ("notify".equals(type)) {
                // get the data
                int value = intent.getIntExtra("value", -1);
                Logger.logDebug("[MwlanReceiver] action: " + action + " value: " + value);
                // A missing value extra reads as -1 and falls to default, so only 3 changes state
                // here.
                switch (value) {
                    case 4:
                        Logger.logDebug("[MwlanReceiver] Mwlan is not used.");
                        break;
                    case 1:
                        Logger.logDebug("[MwlanReceiver] Mwlan is disconnected.");
                        break;
                    case 2:
                        Logger.logDebug("[MwlanReceiver] Mwlan is connecting.");
                        break;
                    case 3:
                        Logger.logDebug("[MwlanReceiver] Mwlan is connected.");
                        setConnected(true);
                        break;
                    default:
                        break;
                }
            }
            // type : response
            if ("response".equals(type)) {
                if ("isMwlanConnected".equals(action)) {
                    Logger.logDebug("[MwlanReceiver] isMwlanConnected: " + intent.getBooleanExtra("value", false));
                } else if ("getMwlanConnState".equals(action)) {
                    Logger.logDebug("[MwlanReceiver] getMwlanConnState: " + intent.getIntExtra("value", 0));
                } else if ("getMwlanConnError".equals(action)) {
                    Logger.logError("[MwlanReceiver] getMwlanConnError: " + intent.getIntExtra("value", 0));
                } else if ("startConnectMwlan".equals(action)) {
                    boolean value = intent.getBooleanExtra("value", false);
                    Logger.logDebug("[MwlanReceiver] startConnectMwlan: " + value);
                    // Retries only while the current time is under five units past the last
                    // recorded start. Each retry goes through sendRequest("startConnectMwlan"),
                    // which resets that start time. So with a send at 100 and a failure at 103, it
                    // resends and the window moves to 105; a failure arriving at 105 or later is
                    // dropped.
                    if (!value) {   //Wi-Fi 접속 실패 응답 수신 시
                        //현재 시각이 접속종료 시각보다 이전일 경우 wi-fi 접속 재시도
                        if (TimeUtil.getCurrentUnixTime() < MwlanManager.getConnectStartTime() + 5) {
                            // The retry reaches the service only while MwlanManager's static
                            // receiver is still registered; otherwise sendRequest just logs.
                            MwlanManager mwlanManager = new MwlanManager(context);
                            mwlanManager.sendRequest("startConnectMwlan");
                        }
                    } else {    //wi-fi 접속 성공 응답 수신 시
                        setConnected(true);
                    }
                } else if (action.equals("disconnectMwlan")) {
                    boolean value = intent.getBooleanExtra("value", false);
                    Logger.logDebug("[MwlanReceiver] disconnectMwlan: " + value);
                    if (value) {
                        setConnected(false);
                    }
                }
            }
        }
    }
}
