/*
 * Shows a one-button DialogPwdRet and checks how setTitle, setMessage and setButton appear, that
 * close keeps the button binding, and that dismiss drops it and sets Purchase.Dialog_Mode back to
 * -1. The second test parses two layout files with UIParser and checks that every named view gets
 * its own id and the type, visibility and input type the layout gives it.
 */
package com.kt.olleh.inapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.inapp.Purchase;
import com.kt.olleh.inapp.util.UIParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DialogPwdRet's title and button binding, and the ids UIParser gives the views it inflates. */
@RunWith(RobolectricTestRunner.class)
public class DialogPwdRetTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static View view(DialogPwdRet d, String name) {
        // Views are found by the ids the dialog's own parser assigned while inflating its layout.
        return d.findViewById(d.mParser.getID(name));
    }

    @Test
    public void hidesAnEmptyTitleRow_bindsItsButtonUntilDismissed() {
        final int[] clicks = {0};
        // The second argument is the button count; only indexes below it are bound.
        DialogPwdRet d = new DialogPwdRet(activity, 1);
        d.setTitle("");
        // The message is read as HTML, so the bold tags leave only plain text.
        d.setMessage("<b>보통</b> 글");
        d.setButton(0, "좋아요", new DialogOnClickListener(d) {
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // Index 1 is past a count of 1, so this call changes nothing.
        d.setButton(1, "없음", null); // outside the button count: ignored
        d.show();
        assertEquals(View.GONE, view(d, "dialog_Title").getVisibility());
        assertEquals("보통 글", ((TextView) view(d, "dialog_MessageTextView")).getText().toString());
        assertEquals(View.VISIBLE, view(d, "Button_Layout").getVisibility());
        Button button = (Button) view(d, "Button_1");
        assertEquals("좋아요", button.getText().toString());
        button.performClick();
        assertEquals(1, clicks[0]);

        // close hides the dialog without unbinding, so the next show keeps both the label and the
        // listener.
        d.close(); // keeps the bindings
        d.setTitle("제목");
        d.show();
        assertEquals(View.VISIBLE, view(d, "dialog_Title").getVisibility());
        assertEquals("제목", ((TextView) view(d, "dialogAlertTitleTextView")).getText().toString());
        assertEquals("좋아요", ((Button) view(d, "Button_1")).getText().toString());

        Purchase.Dialog_Mode = 1009;
        // dismiss clears the binding and resets Dialog_Mode from 1009 to -1, so the next show has
        // the layout's default label and no listener.
        d.dismiss(); // unbinds
        assertEquals(-1, Purchase.Dialog_Mode);
        assertFalse(d.isShowing());
        d.show();
        button = (Button) view(d, "Button_1");
        assertEquals("확인", button.getText().toString()); // the layout's default
        assertFalse(button.hasOnClickListeners());
    }

    @Test
    public void uiParserGivesEachNamedViewItsId() {
        UIParser parser = new UIParser(activity);
        View root = parser.Start("/layout-hdpi/dialog_cancel.xml");
        String[] names = {"dialog_Title", "dialogAlertTitleTextView", "dialog_MessageTextView", "Button_Layout", "Button_1"};
        Class<?>[] types = {LinearLayout.class, TextView.class, TextView.class, LinearLayout.class, Button.class};
        for (int i = 0; i < names.length; i++) {
            View v = root.findViewById(parser.getID(names[i]));
            assertEquals(names[i], types[i], v.getClass());
            // Each id must differ from every earlier name's, or findViewById could return the
            // wrong view.
            for (int j = 0; j < i; j++)
                assertTrue(parser.getID(names[i]) != parser.getID(names[j]));
        }
        // The button row starts hidden in this layout; the first test shows DialogPwdRet making it
        // visible once it has a button.
        assertEquals(View.GONE, root.findViewById(parser.getID("Button_Layout")).getVisibility());
        // A name the layout lacks, and null, both give View.NO_ID instead of throwing.
        assertEquals(View.NO_ID, parser.getID("Button_2"));
        assertEquals(View.NO_ID, parser.getID(null));

        parser = new UIParser(activity);
        root = parser.Start("/layout-hdpi/dialog_pay.xml");
        EditText pin = (EditText) root.findViewById(parser.getID("Pwd_EditText"));
        // The PIN field accepts digits only and masks them.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, pin.getInputType());
    }
}
