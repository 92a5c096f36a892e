/*
 * Turns a layout XML into a live view tree without app resources. Start walks the pull parser's
 * events and hands each start tag to make, which builds the widget by reflection and applies its
 * attributes. The new view is then added to the innermost element still open on a stack, and end
 * tags pop that stack. make records each generated id in mIds, which getID reads, so ids exist
 * only after Start has parsed the layout. mIds is never cleared: names from every layout parsed by
 * this instance stay, and a name seen again takes the newer id.
 */
package com.kt.olleh.inapp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Builds a view tree from a layout XML read from the class path (for example
 * "/layout-hdpi/dialog_cancel.xml"), so the library needs no resources of the app that uses it.
 * Tags are android.widget class names; each "@+id/name" gets a new view id that getID(name)
 * returns. Known attributes: id, layout_width, layout_weight, orientation, padding (dp), text,
 * hint, textColor, background, visibility, inputType.
 */
public class UIParser {
    private final Context mContext;
    /**
     * Maps the part after '/' of each id attribute to its generated view id; make writes it, getID
     * reads it.
     */
    private final HashMap<String, Integer> mIds = new HashMap<String, Integer>();

    public UIParser(Context context) {
        mContext = context;
    }

    public View Start(String path) {
        // A path starting with "/" is resolved from the class-path root; without it, the path is
        // relative to this class's package. The null check comes before the try, so the finally
        // block never closes a null stream.
        InputStream in = UIParser.class.getResourceAsStream(path);
        if (in == null)
            throw new IllegalArgumentException("No layout " + path);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Holds the views whose end tag has not been read yet; peek() is the parent for the
            // next start tag.
            ArrayDeque<View> open = new ArrayDeque<View>();
            View root = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    View view = make(parser);
                    // Only the first start tag meets an empty stack, so it becomes the root; every
                    // later element is added to its open parent.
                    if (open.isEmpty())
                        root = view;
                    else
                        ((ViewGroup) open.peek()).addView(view);
                    open.push(view);
                } else if (event == XmlPullParser.END_TAG) {
                    // The pull parser reports an END_TAG for self-closing elements too, so every
                    // push has a matching pop.
                    open.pop();
                }
            }
            return root;
        } catch (Exception e) {
            // Parse errors, unknown classes, bad numbers and wrong casts all surface as one
            // IllegalStateException that names the path and keeps the cause.
            throw new IllegalStateException("Bad layout " + path, e);
        } finally {
            // The stream is closed on success and on failure; a failing close is swallowed so it
            // cannot hide the result or the first exception.
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The id of the view named "@+id/name" in the last layout, or View.NO_ID. */
    public int getID(String name) {
        Integer id = mIds.get(name);
        // Unboxes the stored id, or gives View.NO_ID for a name no parsed layout declared.
        return id == null ? View.NO_ID : id;
    }

    private View make(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        // A tag without a dot gets the widget package prepended, so "LinearLayout" loads
        // android.widget.LinearLayout, while a full name is loaded as written. The class needs a
        // public (Context) constructor.
        View view = (View) Class.forName(tag.indexOf('.') < 0 ? "android.widget." + tag : tag)
                .getConstructor(Context.class).newInstance(mContext);
        // Every view gets LinearLayout params whatever its parent is. Height always stays
        // wrap_content, because only width and weight are read below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Scale factor for padding: dp times density gives pixels.
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            // Drops a namespace prefix, so "android:text" becomes "text". With no colon, indexOf
            // gives -1 and substring(0) keeps the whole name.
            name = name.substring(name.indexOf(':') + 1);
            String value = parser.getAttributeValue(i);
            if (name.equals("id")) {
                // Each id attribute gets a fresh id. "@+id/ok" is stored under "ok", and a value
                // without '/' is stored whole.
                int id = View.generateViewId();
                view.setId(id);
                mIds.put(value.substring(value.indexOf('/') + 1), id);
            } else if (name.equals("layout_width")) {
                lp.width = size(value);
            } else if (name.equals("layout_weight")) {
                // A non-numeric weight throws NumberFormatException, which Start wraps.
                lp.weight = Float.parseFloat(value);
            } else if (name.equals("orientation")) {
                ((LinearLayout) view).setOrientation(value.equals("vertical") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            } else if (name.equals("padding")) {
                // "8dp" at density 1.5 gives (int) 12.0 = 12 px on all four sides. A value without
                // "dp" is read as dp too, and a fractional one such as "1.5dp" fails parseInt.
                int px = (int) (Integer.parseInt(value.replace("dp", "")) * density);
                view.setPadding(px, px, px, px);
            } else if (name.equals("text")) {
                ((TextView) view).setText(value);
            } else if (name.equals("hint")) {
                ((TextView) view).setHint(value);
            } else if (name.equals("textColor")) {
                ((TextView) view).setTextColor(Color.parseColor(value));
            } else if (name.equals("background")) {
                // Only colour strings are accepted; a resource reference makes parseColor throw.
                view.setBackgroundColor(Color.parseColor(value));
            } else if (name.equals("visibility")) {
                // Any value but "gone", "invisible" included, leaves the view visible.
                view.setVisibility(value.equals("gone") ? View.GONE : View.VISIBLE);
            } else if (name.equals("inputType")) {
                ((TextView) view).setInputType(value.equals("numberPassword")
                        ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
        // Params are set after the loop, so width and weight apply in whatever order the
        // attributes come.
        view.setLayoutParams(lp);
        return view;
    }

    /** match_parent; anything else is wrap_content. */
    private static int size(String value) {
        // Exact match only; "fill_parent" or a dp size gives wrap_content.
        return value.equals("match_parent") ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
