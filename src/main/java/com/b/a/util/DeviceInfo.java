/*
 * Reads telephony, SIM and network facts from Android system services and keeps a few of them in
 * static fields shared by the whole process. readUsimState must run before isUsimServiceAvailable
 * and before getCarrier can use its roaming fallback, since those only read what it stored.
 * readPhoneNumber likewise refreshes the number that getPhoneNumber returns. getNetworkType
 * classifies the connection as "D", "L", "G" or null, and getIpAddress uses that to choose how the
 * local address is found.
 */
package com.b.a.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.iap.lib.constant.CarrierType;
import com.iap.lib.data.BuildFlags;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

/**
 * 기기정보를 읽어오는 클래스로 구성되어있다.
 */
public class DeviceInfo {

	/**
	 * Starts at 10, not 0, so isUsimServiceAvailable reports false until readUsimState stores a
	 * real service state.
	 */
	private static int usimState = 10;
	private static boolean usimReady = false;
	/**
	 * Overwritten by every readPhoneNumber call, including the ones the request builders make.
	 */
	private static String phoneNumber = null;
	private static boolean roaming = false;
	/**
	 * Public and mutable; isEnabled returns whatever was last assigned here.
	 */
	public static boolean enabled = true;
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static boolean lteSupported = false;
	public static boolean extraMode = false;


    /**
     * 마지막으로 읽어온 휴대폰 번호 반환.
     */
    public static String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 휴대폰 번호를 읽어와 국가번호(+82)를 0으로 바꿔 반환함.
     */
    public static String readPhoneNumber(Context context) {
        TelephonyManager tMgr = ((TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ));
        if ( tMgr != null ) {
            phoneNumber = tMgr.getLine1Number();
            if(phoneNumber != null){
                // Only the first "+82" is replaced, so "+8210..." becomes "010..."; a number
                // without that prefix comes back unchanged.
                phoneNumber = phoneNumber.replaceFirst("\\+[8][2]", "0");
            }
        }
        return phoneNumber;
    }
    
    /**
     * USIM 준비 여부, USIM 상태(usimState: 망 서비스 상태, 0 = 서비스 중, 3 = 전원 꺼짐)와 로밍 여부를 단말에서 읽음.
     */
    public static void readUsimState(Context context) {
        TelephonyManager tMgr = ((TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ));
        usimReady = hasUsim(context);
        // When no ServiceState is available, usimState keeps its previous value.
        ServiceState serviceState = tMgr.getServiceState();
        if ( serviceState != null ) {
            usimState = serviceState.getState();
        }
        // The roaming flag comes only from the reflective lookup, so it is false wherever that
        // class is absent.
        roaming = checkLgRoaming();
    }

    /**
     * usimState 값 반환.
     */
    public static int getUsimState() {
        return usimState;
    }
    
    /**
     * SIM 사업자 코드로 이동통신사 판별.
     */
    public static CarrierType getCarrier( Context context ) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ));
        
        if ( telephonyManager != null ) {
            String operator = telephonyManager.getSimOperator();
            
            if ( operator != null ) {
                // Checks run in this order and the first substring match anywhere in the operator
                // string wins, so a string containing both "05" and "02" maps to SK_TELECOM.
                if ( operator.indexOf("05") != -1 ) {
                    return CarrierType.SK_TELECOM;
                } else if ( operator.indexOf("02") != -1 || operator.indexOf("04") != -1 || operator.indexOf("08") != -1 ) {
                    return CarrierType.KT_TELECOM;
                } else if ( operator.indexOf("06") != -1 || isRoaming() ) {
                    return CarrierType.LG_TELECOM;
                }
            }
        }
        
        return CarrierType.NO_TELECOM;
    }
  
    /**
     * 이통통신사 코드 반환.
     * 
     * @return 이통 사업자 코드 반환함.
     */
    public static String getCarrierCode( Context context ) {
        String carrierCode = null;
        
        // Each carrier maps to one letter; anything else, including NO_TELECOM, gives "N".
        switch (getCarrier( context )) {
            case LG_TELECOM:
                carrierCode = "L";
                break;
            case KT_TELECOM:
                carrierCode = "K";
                break;
            case SK_TELECOM:
                carrierCode = "S";
                break;
            default:
                carrierCode = "N";
                break;
        }
        
        return carrierCode;
    }
    
    /**
     * roaming 플래그 반환.
     */
    public static boolean isRoaming() {
        return roaming;
        
    }
    
    /**
     * 활성화 여부 반환.
     * @return 활성화인 경우 true, 비활성화인 경우 false를 반환.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Wi-Fi 접속 상태 반환.
     * @return 활성화인 경우 true, 비활성화인 경우 false를 반환.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the CONNECTED detailed state counts; connecting or authenticating states return
        // false.
        if ( networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED ) {
            return true;
        }
        
        return false;
    }

    /**
     * Network 타입 반환하는 함수
     * 
     * @return String(가능), null(불가능)
     */
    public static String getNetworkType( Context context ) {
        String networkType = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        // Wi-Fi wins: when it is connected the result is "D", even if mobile data is also up.
        if ( wifiNetworkInfo.isConnected() ) {
            networkType = "D";
        } else {
            if ( mobileNetworkInfo != null && mobileNetworkInfo.isConnected() ) {

                try {
                    // The LTE constant is read by reflection so the code still runs where the
                    // field does not exist; getInt ignores its argument for a static field.
                    Class telManager = Class.forName( "android.telephony.TelephonyManager" );
                    Field lteField = telManager.getField( "NETWORK_TYPE_LTE" );
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    int networkType_temp = telephonyManager.getNetworkType();
                    if( networkType_temp == lteField.getInt( telManager ) ){
                        networkType = "L";
                    } else {
                        networkType = "G";
                    }
                } catch ( NoSuchFieldException e ) {
                    Logger.logDebug("The Device is not supported. (API level 11 - LTE type)");
                    // A missing LTE constant makes any connected mobile network report "G"; other
                    // exceptions leave the result null.
                    networkType = "G";
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        
        // With neither network connected the value stays null, and callers receive that null.
        Logger.logDebug("networkType check: " + networkType);

        
        return networkType;
    }
    
    /**
     * 로밍 여부 확인(LGT)
     * @return 로밍임(true), 로밍아님 (false)
     */
    public static boolean checkLgRoaming() {
        boolean isRoaming = false;
        
            String roamingArea = null;
            Object[] argValues_roamingArea = {"ROAMING_AREA"};
            
            try {
                // The class and method are looked up at run time; where they do not exist, the
                // exception is logged and false is returned.
                Class<?> lgutlmain_roamingArea = Class.forName("android.lgt.handset.HandsetProperty");
                Method m_roamingArea = lgutlmain_roamingArea.getMethod("LGUP_getSystemProperty", new Class[]{String.class});
                roamingArea = (String)m_roamingArea.invoke(null, argValues_roamingArea);
                // Only "0" and "1" count as not roaming; any other value, including null, sets
                // roaming to true.
                if ( "0".equals( roamingArea ) || "1".equals( roamingArea ) ) {
                    isRoaming = false;
                } else {
                    isRoaming = true;
                }
            } catch (Exception e) {
                Logger.logError( "isRoaming() Exception :" + e.toString() );
            }
        
        
        return isRoaming;
    }
    
    /**
     * Wi-Fi MAC ADDRESS를 xxxx.xxxx.xxxx 형식으로 반환함.
     */
    public static String getMacAddress(Context context) {
        WifiManager myWifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
        
        String macStr = myWifiInfo == null ? null : myWifiInfo.getMacAddress();
        // Strips colons and lowercases, then splits twelve hex digits into three groups of four,
        // so "0A:1B:2C:3D:4E:5F" becomes "0a1b.2c3d.4e5f"; the substring calls need at least
        // twelve characters after the colons are removed.
        macStr = macStr.replace(":", "");
        macStr = macStr.toLowerCase();
        macStr = macStr.substring(0, 4) + "." + macStr.substring(4, 8) + "." + macStr.substring(8, 12);

        Logger.logInfo("macAddress: " + macStr);
        
        return macStr;
    }
    
    /**
     * IP ADDRESS Wi-Fi 인 경우 Wi-Fi IP ADDRESS 읽어옴.
     * 3G/LTE 인 경우에는 Socket을 열어 접속하고 있는 IP ADDRESS 반환함.
     * @return 성공인 경우 String 형으로 해당 IP ADDRESS를 반환함.
     */
    public static String getIpAddress( Context context ) {

        String localIp = null;

        // Mobile, LTE and null network types all take the socket path below.
        if ( "D".equals( getNetworkType(context) ) ) {
            WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddr = wifiInfo.getIpAddress();
            localIp = String.format("%d.%d.%d.%d",
                    (ipAddr & 0xff),
                    (ipAddr >> 8 & 0xff),
                    (ipAddr >> 16 & 0xff),
                    (ipAddr >> 24 & 0xff));
            return localIp;
        } else {
            try {
                // Connecting makes the OS choose the local interface that routes to the target,
                // and that interface's address is read back. The gateway host on port 7788 is used
                // when BuildFlags provides one, otherwise a public web host on port 80.
                Socket socket = BuildFlags.gatewayHost() != null ? new Socket(BuildFlags.gatewayHost(), 7788) : new Socket("www.google.com", 80);
                localIp = socket.getLocalAddress().getHostAddress();
                socket.close();
            } catch (Exception e) {
                Logger.logError("socket create Error! Check Network Status");
                e.printStackTrace();
            }
            // Null when the connection failed.
            return localIp;
        }
    
    }



    
    /**
     *  USIM 있는지 없는지 판별하는 함수
     *  @return USIM 있을경우 true 없을경우 false
     **/
    public static boolean hasUsim( Context context ) {
        boolean isUsim = false;
        TelephonyManager tMgr = ((TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ));
        
        // Only SIM_STATE_READY counts as present; absent, locked or unknown states all give false.
        if( tMgr.getSimState()== TelephonyManager.SIM_STATE_READY ) {
            Logger.logDebug( "USIM 상태 : " + tMgr.getSimState() );
            Logger.logDebug( "USIM 존재" );
            isUsim = true;
        } else {
            Logger.logDebug( "USIM 상태 : " + tMgr.getSimState() );
            Logger.logDebug( "USIM 미존재" );
            isUsim = false;
        }
        
        return isUsim;
    }

    
    /**
     * USIM 서비스 가능 여부 확인
     * @return 가능하면 true, 아닐 경우 false
     */
    public static boolean isUsimServiceAvailable( Context context ) {
        boolean isUsimServiceAvailable = false;
        
        // Reads only stored state: both values come from the last readUsimState call, and service
        // state 0 is required.
        if ( ( DeviceInfo.getUsimState() == 0 ) && usimReady ) {
            Logger.logDebug("getmPhoneUSIMState: " + DeviceInfo.getUsimState() );
            Logger.logDebug("서비스 가능");
            isUsimServiceAvailable = true;
        }

        return isUsimServiceAvailable;
    } 

}
