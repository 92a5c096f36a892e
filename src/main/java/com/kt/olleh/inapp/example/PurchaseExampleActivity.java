/*
 * Demo activity: opening it starts one purchase and shows the outcome from the listener.
 */
package com.kt.olleh.inapp.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.kt.olleh.inapp.Purchase;
import com.kt.olleh.inapp.PurchaseListener;

/**
 * Example caller of the payment library: on opening it starts the purchase of one digital item and
 * shows (and logs under TAG) what the listener hears.
 */
public class PurchaseExampleActivity extends Activity implements PurchaseListener {
    public static final String TAG = "PurchaseExample";
    public static final String APP_ID = "GhostMazeK";
    public static final String DIGITAL_ID = "extra_lives";
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new TextView(this);
        // Text shown until OnResultPurchase replaces it.
        result.setText("결제 진행 중");
        setContentView(result);
        // The activity is passed for both constructor arguments and is the listener that receives
        // the result.
        new Purchase(this, this).StartPurchase(APP_ID, DIGITAL_ID);
    }

    public void OnResultPurchase(String trId, String appId, String digitalId) {
        // A null trId means the user cancelled: with trId null, appId "A" and digitalId "D", the
        // text is "cancelled A/D"; with trId "T1" it is "paid trId=T1 A/D".
        String text = (trId == null ? "cancelled " : "paid trId=" + trId + " ") + appId + "/" + digitalId;
        Log.i(TAG, text);
        result.setText(text);
    }
}
