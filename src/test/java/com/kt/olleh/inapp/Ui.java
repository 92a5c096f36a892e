/*
 * Test helpers that act on whatever dialog is on top as a user would: find a button by its text or
 * a field by its hint, click, type, press back, and read the dialog's visible texts back as one
 * string. Every action first runs the main looper's queued tasks so the set of shown dialogs is
 * current, and settle polls until the billing server's answer closes the loading dialog. Results
 * are read from Robolectric's records: the shown-dialog list, progress dialog messages and the log
 * lines the example writes for what its listener heard.
 */
package com.kt.olleh.inapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kt.olleh.inapp.example.PurchaseExampleActivity;
import com.kt.olleh.inapp.server.BillingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What a user does with the purchase dialogs, for the tests and the example runner. */
final class Ui {
    private Ui() {
    }

    /** Starts the stand-in at the manifest's setting, empty, and opens the example activity. */
    static PurchaseExampleActivity openExample() throws Exception {
        // The address comes from Purchase.serverUrl, so the example's requests reach this local
        // BillingServer; setup() takes the activity through create, start and resume, which shows
        // its confirm dialog.
        BillingServer.start(Purchase.serverUrl(RuntimeEnvironment.getApplication()));
        return Robolectric.buildActivity(PurchaseExampleActivity.class).setup().get();
    }

    static void idle() {
        // Runs the tasks now due on the main looper, such as dialog shows and handlers the code
        // under test has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog that is still showing. */
    static Dialog top() {
        // Walks the shown list from the newest, since older dialogs may still be showing
        // underneath; null when none is showing.
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** The visible text views of the top dialog, buttons and fields included. */
    static List<TextView> views() {
        List<TextView> out = new ArrayList<TextView>();
        // Throws a NullPointerException when no dialog is showing.
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        // An invisible view drops its whole subtree, so a hidden row takes its children with it;
        // the walk is depth-first, giving texts in layout order.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView)
            out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The top dialog's texts (hints of empty fields in brackets), joined by " | ". */
    static String text() {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views()) {
            // An empty field is shown by its hint in brackets, e.g. an empty PIN field gives [보안번호
            // 4자리]; views with no text are skipped so no separator doubles up.
            CharSequence s = t instanceof EditText && t.length() == 0 ? "[" + t.getHint() + "]" : t.getText();
            if (s != null && s.length() > 0)
                sb.append(sb.length() > 0 ? " | " : "").append(s);
        }
        return sb.toString();
    }

    /** The visible button (or check box) of the top dialog with this text, or field with this hint. */
    static TextView find(Class<? extends TextView> type, String text) {
        // Matches on the shown text or the hint, and the first match in layout order wins; a
        // CheckBox is a Button subclass, so the email box is found by its label.
        for (TextView t : views())
            if (type.isInstance(t) && (text.equals(String.valueOf(t.getText())) || text.equals(String.valueOf(t.getHint()))))
                return t;
        return null;
    }

    static void click(String text) {
        TextView v = find(Button.class, text);
        // The failure message holds the dialog's current text, showing which dialog the test
        // actually reached.
        assertNotNull("no \"" + text + "\" in " + text(), v);
        v.performClick();
        idle();
    }

    static void type(String hint, String value) {
        TextView v = find(EditText.class, hint);
        assertNotNull("no field \"" + hint + "\" in " + text(), v);
        v.setText(value);
    }

    static void back() {
        top().onBackPressed();
        idle();
    }

    /** Waits until the billing server's answer has closed the loading dialog. */
    static void settle() throws InterruptedException {
        // Polls up to 500 times 10 ms apart, about five seconds; it really sleeps because the
        // answer arrives off the main thread, and each idle lets the posted answer close the
        // loading dialog.
        for (int i = 0; i < 500; i++) {
            idle();
            boolean loading = false;
            for (Dialog d : ShadowDialog.getShownDialogs())
                loading |= d instanceof ProgressDialog && d.isShowing();
            if (!loading)
                return;
            Thread.sleep(10);
        }
        fail("the billing server did not answer");
    }

    /** The messages of all loading dialogs shown so far. */
    static String loadingShown() {
        StringBuilder sb = new StringBuilder();
        // Dismissed loading dialogs are included, so a message can still be checked after the
        // answer has closed it.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog)
                sb.append(shadowOf((ProgressDialog) d).getMessage()).append('\n');
        return sb.toString();
    }

    /** What the example's listener heard so far. */
    static List<String> heard() {
        List<String> out = new ArrayList<String>();
        // Each line the example logs under its TAG is one thing its listener heard, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PurchaseExampleActivity.TAG))
            out.add(item.msg);
        return out;
    }
}
