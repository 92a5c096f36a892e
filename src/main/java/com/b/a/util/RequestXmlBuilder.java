/*
 * Builds the request XML bodies for the AuthAll, BuyCheck, BuyConfirm and FeeCharging gateway
 * services. Every builder writes the same flat request element of child tags, filled from the
 * caller's ids, TimeUtil, DeviceInfo and the encrypted phone number; the three purchase builders
 * add a pid tag. Each returns the serialized string, or null when anything inside its try throws,
 * which is how PurchaseHistoryTask learns the request could not be made. On non-Wi-Fi connections
 * getIpAddress opens a socket while the document is built, so callers run these methods on a
 * background thread, as PurchaseHistoryTask does.
 */
package com.b.a.util;

import android.content.Context;
import android.util.Xml;

import com.zennora.gateway.common.NoticeText;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 서비스 요청 XML 문서를 생성하는 클래스
 */
public class RequestXmlBuilder {
    
    /**
     * 암호화된 휴대폰 번호를 반환하며, 에러 발생 시 빈 문자열을 반환
     */
    public static String getPhoneNumberOrEmpty( Context activity ) {
        String phoneNumber = null;
        
        try {
            // readPhoneNumber may return null, and the encryption then throws on it; that, like
            // any cipher failure, lands in the catch and yields "" rather than null.
            phoneNumber = AesUtil.encrypt(DeviceInfo.readPhoneNumber( activity ));
        } catch ( Exception e ) {
            e.printStackTrace();
            phoneNumber = "";
        }
        
        return phoneNumber;
    }
    
    /**
     * AuthAll 서비스 요청 XML 문서 생성.
     */
    public static String buildAuthAllXml( Context activity, String appId ) {
        String docString = null;
        
        // A fresh serializer and StringWriter per call, so separate builds never share an output
        // buffer.
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            // A null encoding leaves the declaration's encoding to the serializer, and true marks
            // the document standalone.
            xmlSerializer.startDocument(null, Boolean.valueOf(true));
            // Asks the serializer to indent nested tags, so each child element starts on its own
            // line.
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag(null, "request");

            {
                xmlSerializer.startTag(null, "service_name");
                xmlSerializer.text("AuthAll");
                xmlSerializer.endTag(null, "service_name");
                
                xmlSerializer.startTag(null, "request_time");
                // Fourteen-digit local timestamp taken when the document is built, not when it is
                // sent.
                xmlSerializer.text(TimeUtil.getCurrentTimestamp());
                xmlSerializer.endTag(null, "request_time");
                
                xmlSerializer.startTag(null, "reponse_time");
                // Written as an empty element; the request carries no value for it.
                xmlSerializer.text("");
                xmlSerializer.endTag(null, "reponse_time");
                
                xmlSerializer.startTag(null, "appid");
                // appId is written exactly as passed; the serializer escapes markup characters in
                // text.
                xmlSerializer.text(appId);
                xmlSerializer.endTag(null, "appid");
                
                xmlSerializer.startTag(null, "comtype");
                // One letter from getCarrierCode: "S", "K", "L" or "N".
                xmlSerializer.text(DeviceInfo.getCarrierCode( activity ));
                xmlSerializer.endTag(null, "comtype");
                
                xmlSerializer.startTag(null, "deviceip");
                // On Wi-Fi this is the Wi-Fi address; otherwise it is the local address of a
                // socket opened just for this call.
                xmlSerializer.text(DeviceInfo.getIpAddress( activity ));
                xmlSerializer.endTag(null, "deviceip");
                
                xmlSerializer.startTag(null, "networktype");
                // getIpAddress has already called getNetworkType once for this document, and the
                // value is computed again here.
                xmlSerializer.text(DeviceInfo.getNetworkType( activity ));
                xmlSerializer.endTag(null, "networktype");
                
                xmlSerializer.startTag(null, "ctn");
                // Encrypted hex of the number, or "" if it could not be read or encrypted.
                xmlSerializer.text(getPhoneNumberOrEmpty( activity ));
                xmlSerializer.endTag(null, "ctn");
                
                xmlSerializer.startTag(null, "sdkversion");
                // Taken from NoticeText, so every request from this build reports the same value.
                xmlSerializer.text(NoticeText.SDK_VERSION);
                xmlSerializer.endTag(null, "sdkversion");
                
                xmlSerializer.startTag(null, "mac");
                // This second read refreshes DeviceInfo's stored number again. The mac tag is
                // filled only when the number starts with "070". A null or shorter number makes
                // substring throw, and the whole builder then returns null.
                String phoneNumber = DeviceInfo.readPhoneNumber(activity);
                if(phoneNumber.substring(0, 3).equals("070")){
                    xmlSerializer.text(DeviceInfo.getMacAddress( activity ));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
            }

            // Tags must close in the reverse order of opening; endDocument then flushes to the
            // writer, so the string is read only after it.
            xmlSerializer.endTag(null, "request");

            xmlSerializer.endDocument();

            Logger.logDebug("[Request XML(AuthAll)]\n" + writer.toString());
            
            docString = writer.toString();
        } catch (Exception e) {
            //write error log
            Logger.logError("Creating xml file error : AUTHALL, " + e.toString());
        }
        
        // Still null after any exception, which callers treat as no request.
        return docString;
    }
    
    /**
     * BuyCheck 서비스 요청 XML 문서 생성.
     */
    public static String buildBuyCheckXml( Context activity,  String appId, String pId ) {
        // Same body as buildAuthAllXml plus a pid tag; here appId comes before pId in the
        // parameter list.
        String docString = null;
        
        // The info line always reaches logcat, while the debug line with the ids is discarded by
        // Logger.
        Logger.logInfo("!!buyCheck!!");
        Logger.logDebug("pId: " + pId + ", appId: " + appId);
        
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument(null, Boolean.valueOf(true));
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag(null, "request");

            {
                xmlSerializer.startTag(null, "service_name");
                xmlSerializer.text("BuyCheck");
                xmlSerializer.endTag(null, "service_name");
                
                xmlSerializer.startTag(null, "request_time");
                xmlSerializer.text(TimeUtil.getCurrentTimestamp());
                xmlSerializer.endTag(null, "request_time");
                
                xmlSerializer.startTag(null, "reponse_time");
                xmlSerializer.text("");
                xmlSerializer.endTag(null, "reponse_time");
                
                xmlSerializer.startTag(null, "pid");
                // The caller's product id, placed before appid; apart from service_name it is the
                // only tag the AuthAll body lacks.
                xmlSerializer.text(pId);
                xmlSerializer.endTag(null, "pid");
                
                xmlSerializer.startTag(null, "appid");
                xmlSerializer.text(appId);
                xmlSerializer.endTag(null, "appid");
                
                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo.getCarrierCode( activity ));
                xmlSerializer.endTag(null, "comtype");
                
                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo.getIpAddress( activity ));
                xmlSerializer.endTag(null, "deviceip");
                
                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo.getNetworkType( activity ));
                xmlSerializer.endTag(null, "networktype");
                
                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getPhoneNumberOrEmpty( activity ));
                xmlSerializer.endTag(null, "ctn");
                
                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(NoticeText.SDK_VERSION);
                xmlSerializer.endTag(null, "sdkversion");
                
                xmlSerializer.startTag(null, "mac");
                String phoneNumber = DeviceInfo.readPhoneNumber(activity);
                // Same "070" test and the same null-on-failure result as in buildAuthAllXml.
                if(phoneNumber.substring(0, 3).equals("070")){
                    xmlSerializer.text(DeviceInfo.getMacAddress( activity ));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
            }

            xmlSerializer.endTag(null, "request");

            xmlSerializer.endDocument();

            Logger.logDebug("[Request XML(BuyCheck)]\n" + writer.toString());
            
            docString = writer.toString();
        } catch (Exception e) {
            //write error log
            Logger.logError("Creating xml file error : BUYCHECK, " + e.toString());
        }
        
        return docString;
    }
    
    /**
     * BuyConfirm 서비스 요청 XML 문서 생성.
     */
    public static String buildBuyConfirmXml( Context activity, String pId, String appId, 
            String bp_Ip, int bp_Port, String bp_Uri, String bp_Data ) {
        // Same body as buildBuyCheckXml apart from service_name, but pId comes before appId in
        // this signature, the reverse of buildBuyCheckXml, so callers must pass them in this
        // order.
        String docString = null;

        Logger.logInfo("!!buyConfirm!!");
        Logger.logDebug("pId: " + pId + ", appId: " + appId + ", bpIp: " + bp_Ip);
        // Logged at info level, so these values appear in logcat on every call, unlike the debug
        // line above.
        Logger.logInfo("bpPort: " + bp_Port + ", bpUri: " + bp_Uri + ", bpData: " + bp_Data);
        
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument(null, Boolean.valueOf(true));
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag(null, "request");

            {
                xmlSerializer.startTag(null, "service_name");
                xmlSerializer.text("BuyConfirm");
                xmlSerializer.endTag(null, "service_name");
                
                xmlSerializer.startTag(null, "request_time");
                xmlSerializer.text(TimeUtil.getCurrentTimestamp());
                xmlSerializer.endTag(null, "request_time");
                
                xmlSerializer.startTag(null, "reponse_time");
                xmlSerializer.text("");
                xmlSerializer.endTag(null, "reponse_time");
                
                xmlSerializer.startTag(null, "pid");
                xmlSerializer.text(pId);
                xmlSerializer.endTag(null, "pid");
                
                xmlSerializer.startTag(null, "appid");
                xmlSerializer.text(appId);
                xmlSerializer.endTag(null, "appid");
                
                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo.getCarrierCode( activity ));
                xmlSerializer.endTag(null, "comtype");
                
                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo.getIpAddress( activity ));
                xmlSerializer.endTag(null, "deviceip");
                
                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo.getNetworkType( activity ));
                xmlSerializer.endTag(null, "networktype");
                
                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getPhoneNumberOrEmpty( activity ));
                xmlSerializer.endTag(null, "ctn");
                
                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(NoticeText.SDK_VERSION);
                xmlSerializer.endTag(null, "sdkversion");
                
                xmlSerializer.startTag(null, "mac");
                String phoneNumber = DeviceInfo.readPhoneNumber(activity);
                if(phoneNumber.substring(0, 3).equals("070")){
                    xmlSerializer.text(DeviceInfo.getMacAddress( activity ));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
            }

            xmlSerializer.endTag(null, "request");

            xmlSerializer.endDocument();

            Logger.logDebug("[Request XML(BuyConfirm)]\n" + writer.toString());
            
            docString = writer.toString();
        } catch (Exception e) {
            //write error log
            Logger.logError("Creating xml file error : BUYCONFIRM, " + e.toString());
        }
        
        return docString;
    }
    
    /**
     * FeeCharging 서비스 요청 XML 문서 생성.
     */
    public static String buildFeeChargingXml( Context activity, String pId, String appId, 
            String bp_Ip, int bp_Port, String bp_Uri, String bp_Data ) {

        // Same parameter order as buildBuyConfirmXml and the same body, with service_name
        // "FeeCharging".
        String docString = null;

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument(null, Boolean.valueOf(true));
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag(null, "request");

            {
                xmlSerializer.startTag(null, "service_name");
                xmlSerializer.text("FeeCharging");
                xmlSerializer.endTag(null, "service_name");
                
                xmlSerializer.startTag(null, "request_time");
                xmlSerializer.text(TimeUtil.getCurrentTimestamp());
                xmlSerializer.endTag(null, "request_time");
                
                xmlSerializer.startTag(null, "reponse_time");
                xmlSerializer.text("");
                xmlSerializer.endTag(null, "reponse_time");
                
                xmlSerializer.startTag(null, "pid");
                xmlSerializer.text(pId);
                xmlSerializer.endTag(null, "pid");
                
                xmlSerializer.startTag(null, "appid");
                xmlSerializer.text(appId);
                xmlSerializer.endTag(null, "appid");
                
                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo.getCarrierCode( activity ));
                xmlSerializer.endTag(null, "comtype");
                
                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo.getIpAddress( activity ));
                xmlSerializer.endTag(null, "deviceip");
                
                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo.getNetworkType( activity ));
                xmlSerializer.endTag(null, "networktype");
                
                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getPhoneNumberOrEmpty( activity ));
                xmlSerializer.endTag(null, "ctn");
                
                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(NoticeText.SDK_VERSION);
                xmlSerializer.endTag(null, "sdkversion");
                
                xmlSerializer.startTag(null, "mac");
                String phoneNumber = DeviceInfo.readPhoneNumber(activity);
                if(phoneNumber.substring(0, 3).equals("070")){
                    xmlSerializer.text(DeviceInfo.getMacAddress( activity ));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
            }

            xmlSerializer.endTag(null, "request");

            xmlSerializer.endDocument();

            Logger.logDebug("[Request XML(FeeCharging)]\n" + writer.toString());
            
            docString = writer.toString();
        } catch (Exception e) {
            //write error log
            Logger.logError("Creating xml file error : FREECHARGING, " + e.toString());
        }
        
        return docString;
    }

}
