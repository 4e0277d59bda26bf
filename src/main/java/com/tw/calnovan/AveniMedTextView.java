/*
 * TextView that applies a font from the app's assets in bold, whichever of its three constructors
 * is used: each one passes its arguments to the superclass first and then calls init, so the
 * typeface is set on every creation path.
 */
package com.tw.calnovan;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class AveniMedTextView extends TextView {

    public AveniMedTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();

    }

    public AveniMedTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public AveniMedTextView(Context context) {

        super(context);

        init();

    }

    private void init() {

        // Skipped in the layout editor preview and below API 14; if the asset cannot be loaded,
        // the failure is only logged and the default typeface stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isInEditMode()) {

            try {

                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir.ttf");
                setTypeface(tf, Typeface.BOLD);

            } catch (Exception e) {

            	Logger.error("unable to load font");
            }

        }

    }

}
