/*
 * Full-screen activity that shows a zoomable map image for one ItemEntry taken from the launching
 * intent. onCreate hides the action bar and stops after a dialog if there is no connection.
 * Otherwise it measures the usable screen and configures the SubsamplingScaleImageView with a
 * maximum zoom chosen from screen density. It then applies either the scale and center saved
 * before recreation or, for non-terminal items, a zoom onto the item. onSaveInstanceState writes
 * the three keys that onCreate looks for, so a rotation keeps the view where the user left it.
 */
package com.tw.dorvitor;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.androidquery.AQuery;
import com.tw.dorvitor.holder.SessionHolder;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;

import java.io.IOException;

public class DetailMapActivity extends ActionBarActivity {

    Context context = this;

    ItemEntry currentEntry;

    /**
     * Bundle keys for the view state; onCreate restores from them only when all three are present.
     */
    private static final String STATE_SCALE = "state-scale";
    private static final String STATE_CENTER_X = "state-center-x";
    private static final String STATE_CENTER_Y = "state-center-y";

    /**
     * Usable screen size in pixels, filled in by onCreate; the height has the top bar subtracted.
     */
    private int actualWidth = 0;
    private int actualHeight = 0;

    AQuery aquery;

    /**
     * TargetApi lets lint accept Display.getSize, which only runs after the runtime SDK check
     * below.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.map_layout);

        // Read under the same "itemEntry" key that DetailView.mapPressed writes; the cast needs
        // the extra to be an ItemEntry.
        currentEntry = (ItemEntry) getIntent().getSerializableExtra("itemEntry");

        FlurryReport.viewItemMap(currentEntry);

        aquery = new AQuery(this);

        boolean connected = ConstantFunction.isConnectingToInternet(this);
        // With no connection the OK button only closes the dialog, and the early return leaves the
        // map view unconfigured while the activity stays open behind it.
        if(!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.no_conn_title)
                    .setMessage(R.string.no_conn_content)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        aquery.id(R.id.title_img_header).image(SessionHolder.getTerminalTitleImage());
        //if api level >= 13, use the adjusted method, else use old one
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = getWindowManager().getDefaultDisplay();
            actualWidth = display.getWidth();
            actualHeight = display.getHeight();
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            actualWidth = size.x;
            actualHeight = size.y;
        }

        Logger.debug("orientation size = " + actualWidth + "x" + actualHeight);

        float topbarHeight = getResources().getDimension(R.dimen.top_bar_height);
        // Example: a 1080x1920 screen with a 150 px top bar leaves actualHeight = 1920 - 150 =
        // 1770.
        actualHeight = (int)(actualHeight - topbarHeight);

        try {
            SubsamplingScaleImageView mapView = (SubsamplingScaleImageView) findViewById(R.id.subSamplingMapView);
            mapView.setItemEntry(currentEntry,topbarHeight);
            // Densities not listed in the switch, such as those above XHIGH, keep this default of
            // 4; low and medium use 1.5, and high uses 3.
            float maxScale = 4;
            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    maxScale = 1.5f;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    maxScale = 1.5f;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    maxScale = 3;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    maxScale = 4;
                    break;
            }
            mapView.setMaxScale(maxScale);
            // A saved center can be missing (see onSaveInstanceState), and in that case the
            // default centering below is used even though a scale was saved.
            if(savedInstanceState != null && savedInstanceState.containsKey(STATE_SCALE)
                    && savedInstanceState.containsKey(STATE_CENTER_X) && savedInstanceState.containsKey(STATE_CENTER_Y)){
                PointF sPoint = new PointF();
                sPoint.x = savedInstanceState.getFloat(STATE_CENTER_X);
                sPoint.y = savedInstanceState.getFloat(STATE_CENTER_Y);
                mapView.setScaleAndCenter(savedInstanceState.getFloat(STATE_SCALE),sPoint);
            } else {
                //unless showing the full map, center on the item at half the max scale
                if(currentEntry.itemType != ItemEntry.TERMINAL) {
                    PointF sPoint = new PointF();
                    // The location values from the view are doubled before use as the center; with
                    // a high-density maxScale of 3, the starting scale is 3 / 2 = 1.5.
                    sPoint.x = mapView.getLocationX() * 2f;
                    sPoint.y = mapView.getLocationY() * 2f;
                    mapView.setScaleAndCenter(maxScale / 2.0f, sPoint);
                }
            }

        } catch (IOException e) {
            // A load failure is only logged, and the rest of the setup in the try block is
            // skipped.
            Logger.error("Could not load image = " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

        SubsamplingScaleImageView mapView = (SubsamplingScaleImageView) findViewById(R.id.subSamplingMapView);
        // The scale is always saved but the center only when the view has one, so a null center
        // makes onCreate's all-keys check fail and fall back to default centering.
        savedInstanceState.putFloat(STATE_SCALE, mapView.getScale());
        PointF center = mapView.getCenter();
        if(center != null) {
            savedInstanceState.putFloat(STATE_CENTER_X, center.x);
            savedInstanceState.putFloat(STATE_CENTER_Y, center.y);
        }
    }

    /**
     * Has the public (View) form that layout onClick attributes require; it closes this screen.
     */
    public void backPressed(View v) {
        finish();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Session start and end are paired with onStart and onStop, so they bracket the time the
        // activity is visible.
        FlurryReport.onStartSession(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryReport.onEndSession(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
