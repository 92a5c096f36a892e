/*
 * Both fields are static, so every Purchase in the process shares one kept PIN and one timer flag.
 */
package com.kt.olleh.inapp.Config;

/**
 * State shared by the payment dialogs. Purchase.PayConfirmListener stores a typed PIN in mPin, and reuses mPin instead of
 * asking again while isTimerRunning is true. Purchase starts and ends that timer with the PIN the server
 * accepted in mPin, and puts a newly registered PIN there.
 */
public class Config {
    public static boolean isTimerRunning = false;
    public static String mPin = null;
}
