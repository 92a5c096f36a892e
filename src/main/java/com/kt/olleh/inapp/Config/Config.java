package com.kt.olleh.inapp.Config;

/**
 * State shared by the payment dialogs. mPin is the PIN last accepted or registered; Purchase$19 reuses it
 * instead of asking again while isTimerRunning is true. Purchase starts and ends that timer.
 */
public class Config {
    public static boolean isTimerRunning = false;
    public static String mPin = null;
}
