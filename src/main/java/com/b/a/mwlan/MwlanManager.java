package com.b.a.mwlan;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.zennolix.ui.PopupDialog;
import com.zennora.gateway.common.NoticeText;
import com.b.a.util.Logger;
import com.b.a.util.TimeUtil;

/**
 * Talks to the mwlan service in two ways: content-provider queries, and request broadcasts whose
 * answers arrive at the managers' one registered MwlanReceiver.
 */
public class MwlanManager {

    private Context context = null;
    // Shared, so that a manager made by MwlanReceiver for its retry can send through the registered receiver.
    private static MwlanReceiver receiver = null;
    /**
     * Devices at SDK 8 or lower get the first value. The same cut decides the provider authority
     * in queryValue, so keep the two in step.
     */
    public static final String mwlanVersion = Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ? "Q25010002051" : "Q25010016731";

    //Wi-Fi 접속 시도 시간
    private static long connectStartTime = 0;

    public MwlanManager(Context context) {
        this.context = context;
    }

    //Wi-Fi 접속 시도 시간을 반환한다.
    public static long getConnectStartTime(){
        return connectStartTime;
    }

    //Content provider를 통해 api_name에 해당하는 값 요청
    public String queryValue(String api_name) {
        String value = "";
        Cursor cursor = null;
        try {
            Uri uriCursor = Uri.parse(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ?
                    "content://com.lguplus.common.wificm" :
                    "content://com.lguplus.common.wificm.mwlan"
            );

            // Only column 1 ("value") of the first matching row is read.
            cursor = context.getContentResolver().query(uriCursor, new String[]{"api_name", "value"}, "api_name='" + api_name + "'", null, null);
            // Returns "" when there is no row, the cursor is null or any exception is thrown, so
            // callers cannot tell "absent" from "failed".
            if ((cursor != null) && (cursor.moveToFirst())) {
                value = cursor.getString(1);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return value;
    }

    //요청을 Broadcast intent로 전송하는 메소드
    public void sendRequest(String action, String... datas) {
        if (receiver != null) {
            if ("startConnectMwlan".equals(action)) {
                // MwlanReceiver reads this shared static stamp to bound its retry window.
                connectStartTime = TimeUtil.getCurrentUnixTime();
            }
            Intent intent = new Intent(NoticeText.ACTION_MW_NOTIFY);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);  //중지된 패키지에도 전달 (FLAG_INCLUDE_STOPPED_PACKAGES)

            intent.putExtra("type", "request");
            intent.putExtra("action", action);

            //key, value 쌍으로 extra 추가
            for (int i = 0; i < datas.length - 1; i += 2) {
                intent.putExtra(datas[i], datas[i + 1]);
            }

            context.sendBroadcast(intent);  //해당 intent 전송
        } else {
            Logger.logDebug("[Mwlan] Receiver is not registered.");
        }
    }

    //Mwlan receiver 등록 메소드
    public synchronized void registerReceiver() {
        if (receiver != null) {
            Logger.logDebug("[Mwlan] Receiver was already registered.");
        } else {
            receiver = new MwlanReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NoticeText.ACTION_MW_NOTIFY);
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            filter.addAction("android.lgt.intent.event.INSTALL_COMPLETE");
            context.registerReceiver(receiver, filter); //인자로 들어온 receiver로 전달되는 intent에 대한 intent filter의 설정
            Logger.logDebug("[Mwlan] Receiver is registered.");
        }
    }

    //Mwlan receiver 등록해제 메소드
    public synchronized void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            Logger.logInfo("[Mwlan] Receiver is unregistered.");
        }
    }

    //Mwlan 접속 메소드 결과값 반환(성공 또는 실패)
    public boolean connectMwlan() {
        boolean isConnect = false;
        int timeoutValue = 15;
        int i = 0;
        registerReceiver();                   //리시버 등록
        sendRequest("startConnectMwlan");     //mwlan 접속 요청
        while (!isConnect && (i < timeoutValue)) {
            try {
                // If another thread unregisters meanwhile, receiver is null, and the resulting
                // exception ends the loop with the current result.
                isConnect = receiver.isConnected();     //mwlan 접속 성공 여부 확인(true로 리턴되면 접속 성공)
                i++;
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        Logger.logInfo("[Mwlan] connectMwlan result:" + isConnect + " try : " + i);
        return isConnect;
    }

    //Mwlan 접속 해제 메소드
    public void disconnectMwlan() {
        PopupDialog.dismissProgress();              //progress bar popup 폐기
        sendRequest("disconnectMwlan");             //mwlan 접속 해제 요청
        unregisterReceiver();                       //mwlan receiver 등록 해제
    }

    /**
     * False when the query fails or returns nothing.
     */
    public boolean isMwlanAvailable() {
        return queryValue("isMwlanAvailable").equals("true");
    }

    /**
     * Falls back to 1 when nothing comes back. A non-numeric value throws NumberFormatException.
     */
    public int getMwlanApiVersion() {
        //쿼리메소드로 값 반환
        String value = queryValue("mwlanApiVersion");
        //반환한 값이 ""이면 int형 1 반환, 아니면 감지한 api 버전 int값 반환
        return value.equals("") ? 1 : Integer.parseInt(value);
    }
}
