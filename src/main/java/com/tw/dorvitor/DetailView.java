/*
 * Detail page for one ItemEntry, built as a LinearLayout that inflates item_detail_page and stays
 * hidden until showLayout fills it in. showLayout sets the banner image, title and HTML
 * description, and shows or hides the call, map, share, favorite and link buttons by item type and
 * by what the entry holds; hideLayout reverses it. The button handlers, updateTimer and the
 * favorite methods all read the entry stored by showLayout. Sharing either offers a list of send
 * targets and records the pick in default SharedPreferences, or reuses the recorded target
 * directly.
 */
package com.tw.dorvitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tw.dorvitor.holder.SessionHolder;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;
import com.tw.calnovan.Utils;
import com.tw.calnovan.dbHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DetailView extends LinearLayout {

    Context contxt;
    ScrollView scrollView;
    /**
     * Container of the detail content, switched between GONE and VISIBLE with open and close
     * animations.
     */
    RelativeLayout layout;
    SharedPreferences prefs;

    /**
     * 1-based index of the banner image on show, cycled by updateTimer from 1 up to
     * currentEntry.imageCount.
     */
    int currentImage;
    /**
     * Replaced on each showLayout call; shareFacebook returns early while it is null.
     */
    public ShareDialog shareDialog = null;
    public boolean pendingPublishReauthorization = false;
    public static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Entry on show, set by showLayout and read by every handler.
     */
    ItemEntry currentEntry;

    /**
     * True between showLayout and hideLayout, so hideLayout only closes a page that is open.
     */
    boolean isShown;
    AQuery aquery;

    /**
     * Unlike the attribute constructor, this one does not call load(), so nothing is inflated and
     * aquery, prefs, scrollView and layout stay null.
     */
    public DetailView(Context context) {
        super(context);
        contxt = context;
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context,attrs);
        contxt = context;
        load();
    }

    /**
     * Advances the banner by one image per call and wraps after the last one: with imageCount 3
     * the index runs 1, 2, 3, 1. Entries with zero or one image, or no entry yet, are left alone.
     */
    public void updateTimer(int playedSecond) {
        if( currentEntry == null || currentEntry.imageCount <= 1 ) {
            return;
        }
        currentImage++;
        if(currentImage > currentEntry.imageCount) {
            currentImage = 1;
        }
        updateBanner();
    }

    private void updateBanner() {
        // Outlets and services first try a bitmap from getBannerImage; only when that is null is
        // the banner URL from getItemBanner loaded, with img_noimage as the fallback.
        if(currentEntry.itemType == ItemEntry.OUTLET || currentEntry.itemType == ItemEntry.SERVICE){
            Bitmap bmp = currentEntry.getBannerImage(contxt,currentImage);
            if(bmp == null) {
                aquery.id(R.id.detailTopImageView)
                        .image(currentEntry.getItemBanner(currentImage), false, true, 0, R.drawable.img_noimage, null, -1);
            } else {
                aquery.id(R.id.detailTopImageView).image(bmp).animate(android.R.anim.fade_in);
            }
        } else {
            aquery.id(R.id.detailTopImageView)
                    .image(currentEntry.getItemBanner(currentImage),
                            false, true, 0, R.drawable.img_noimage,null,-1);
        }
    }

    private void load() {
        // isInEditMode is true in the layout editor, where inflating and wiring the page is
        // skipped.
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        isShown = false;

        // Inflating with attachToRoot true adds the page as children of this view.
        View view = LayoutInflater.from (getContext()).inflate (R.layout.item_detail_page, this, true);

        prefs = PreferenceManager.getDefaultSharedPreferences(contxt);

        scrollView = (ScrollView)findViewById(R.id.detailScrollView);
        layout = (RelativeLayout)findViewById(R.id.itemDetailLayout);
        // Stays hidden until showLayout has an entry to display.
        layout.setVisibility(View.GONE);

        aquery = new AQuery(view);
        // AQuery binds these buttons by method name, so the handler methods below must keep
        // exactly these names.
        this.aquery.id(R.id.detailPageCallButton).clicked(this, "callPressed");
        this.aquery.id(R.id.detailPageMapButton).clicked(this, "mapPressed");
        this.aquery.id(R.id.detailPageShareButton).clicked(this, "sharePressed");
        this.aquery.id(R.id.detailPageFavoriteButton).clicked(this, "favoritePressed");
        this.aquery.id(R.id.detailPageLinkButton).clicked(this, "linkPressed");

        TextView tv = this.aquery.id(R.id.detailDescription).getTextView();
        //make the text view to support links
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Must run before any button handler, because they all read currentEntry; a null dialog
     * argument makes shareFacebook do nothing.
     */
    public void showLayout(ItemEntry clickedEntry, ShareDialog dialog) {
        shareDialog = dialog;
        //put the scroll to top most
        scrollView.scrollTo(0,0);
        currentEntry = clickedEntry;

        Logger.debug("item clicked = " + currentEntry.title);

        // Terminal entries show only the map button and a banner built from a URL template.
        if(currentEntry.itemType == ItemEntry.TERMINAL) {
            //map
            aquery.id(R.id.detailPageShareButton).gone();
            aquery.id(R.id.detailPageFavoriteButton).gone();
            aquery.id(R.id.detailPageCallButton).gone();
            aquery.id(R.id.detailPageMapButton).visible();
            aquery.id(R.id.detailPageLinkButton).gone();

            String url  = "http://www.terminal-media.example/images/terminal/terminal_tid.jpg";
            // Every "tid" in the template is replaced by SessionHolder.TERMINAL; for example, a
            // value of 5 gives terminal_5.jpg.
            url = url.replace("tid",""+SessionHolder.TERMINAL);

            aquery.id(R.id.detailTopImageView)
                    .image(url,true,true,0,R.drawable.photo_no_image,ConstantFunction.drawableToBitmap(contxt.getResources().getDrawable(R.drawable.photo_no_image)),-1);

        } else {
            FlurryReport.viewItem(clickedEntry);
            aquery.id(R.id.detailPageShareButton).visible();
            aquery.id(R.id.detailPageFavoriteButton).visible();

            if(currentEntry.hasPhoneNumber()) {
                aquery.id(R.id.detailPageCallButton).visible();
            } else {
                aquery.id(R.id.detailPageCallButton).gone();
            }

            if(currentEntry.hasLink()) {
                aquery.id(R.id.detailPageLinkButton).visible();
            } else {
                aquery.id(R.id.detailPageLinkButton).gone();
            }

            if(currentEntry.hasMap()) {
                aquery.id(R.id.detailPageMapButton).visible();
            } else {
                aquery.id(R.id.detailPageMapButton).gone();
            }

            // Reset to the first image so a new entry does not start mid-cycle from the previous
            // one.
            currentImage = 1;
            Logger.debug("image count = " + currentEntry.imageCount);
            updateBanner();

            updateFavoriteButton();

            // Order matters: because this comes after the checks above, it overrides them, so a
            // service shows at most the call button.
            if(currentEntry.itemType == ItemEntry.SERVICE) {
                //hide the action buttons for this item type
                aquery.id(R.id.detailPageFavoriteButton).gone();
                aquery.id(R.id.detailPageShareButton).gone();
                aquery.id(R.id.detailPageMapButton).gone();
                aquery.id(R.id.detailPageLinkButton).gone();
            }
        }

        aquery.id(R.id.detailTitle).text(currentEntry.title);
        aquery.id(R.id.detailDescription).text(currentEntry.getDescriptionHTML());
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.promo_open_page));

            // Lets hideLayout act on the next call.
            isShown = true;
    }

    public void hideLayout() {
        // Runs only while shown, so repeated calls neither clear the banner twice nor replay the
        // close animation.
        if(isShown) {
            aquery.id(R.id.detailTopImageView).clear();
            isShown = false;
            layout.setVisibility(View.GONE);
            layout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.promo_close_page));
        }
    }

    public void linkPressed() {
        // Does nothing without an entry or a link; otherwise the link goes through Utils.getURL
        // before it is parsed and opened with ACTION_VIEW.
        if(currentEntry == null || !currentEntry.hasLink()) {
            return;
        }
        FlurryReport.viewItemWebsite(currentEntry);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getURL(currentEntry.link)));
        contxt.startActivity(browserIntent);
    }

    public void callPressed() {
        if(currentEntry != null) {
            // Guarded only against a missing entry; the number is passed on as stored.
            ConstantFunction.contactIntentCalled(contxt, currentEntry.contactNo);
        }
    }

    public void mapPressed() {
        Logger.debug("map pressed!");
        Intent intent = new Intent(contxt, DetailMapActivity.class);
        // Passed under the "itemEntry" key that DetailMapActivity reads back with
        // getSerializableExtra.
        intent.putExtra("itemEntry",currentEntry);
        contxt.startActivity(intent);
    }

    /**
     * When the useDefaultSendApplication preference is off, lists every activity that accepts an
     * image/jpeg ACTION_SEND and lets the user pick one; when it is on, sends straight to the
     * recorded package and class.
     */
    public void startDefaultAppOrPromptUserForSelection() {
        final Intent intentToShare = new Intent(Intent.ACTION_SEND);
        // The image/jpeg type only decides which apps are listed; the intents actually sent below
        // are text/plain.
        intentToShare.setType("image/jpeg");

        PackageManager pm = contxt.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intentToShare, 0);

        if(!prefs.getBoolean("useDefaultSendApplication", false)) {
            // Holds the package name in context and the activity class in packageClassName;
            // toString returns the label that the adapter displays.
            class ListItem{
                public final String name;
                public final Drawable icon;
                public final String context;
                public final String packageClassName;
                public ListItem(String text, Drawable icon, String context, String packageClassName) {
                    this.name = text;
                    this.icon = icon;
                    this.context = context;
                    this.packageClassName = packageClassName;
                }

                @Override
                public String toString() {
                    return name;
                }
            }

            // One slot per resolved activity, filled in query order; an empty result gives an
            // empty list in the dialog.
            final ListItem[] items = new ListItem[resInfos.size()];
            int i = 0;
            for(ResolveInfo resInfo : resInfos) {
                String context = resInfo.activityInfo.packageName;
                String packageClassName = resInfo.activityInfo.name;
                CharSequence label = resInfo.loadLabel(pm);
                Drawable icon = resInfo.loadIcon(pm);
                items[i++] = new ListItem(label.toString(), icon, context, packageClassName);
            }
            // ArrayAdapter renders each item through toString(), and getView adds the app icon to
            // the left of that label.
            ListAdapter adapter = new ArrayAdapter<ListItem>(
                    contxt,
                    android.R.layout.select_dialog_item,
                    android.R.id.text1,
                    items) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            //User super class to create the View
                            View v = super.getView(position, convertView, parent);
                            TextView tv = (TextView)v.findViewById(android.R.id.text1);
                            //Put the image on the TextView
                            int dp32 = (int) (32 * contxt.getResources().getDisplayMetrics().density + 0.5f);
                            items[position].icon.setBounds(0, 0, dp32, dp32);
                            tv.setCompoundDrawables(items[position].icon, null, null, null);
                            //Add margin between image and text (support various screen densities)
                            int dp5 = (int) (5 * contxt.getResources().getDisplayMetrics().density + 0.5f);
                            tv.setCompoundDrawablePadding(dp5);
                            return v;
                        }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
            builder.setTitle("Share via:");

            // The checkbox writes useDefaultSendApplication as soon as it changes, whether or not
            // a target is then picked; once it is true, later shares skip this dialog.
            CheckBox checkbox = new CheckBox(contxt);
            checkbox.setText("Enable default share application");
            checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("useDefaultSendApplication", isChecked);
                    editor.commit();
                }
            });
            builder.setView(checkbox);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            SharedPreferences.Editor editor = prefs.edit();
                            // Every pick is recorded whether or not the box is checked, so the
                            // stored target is always the last app chosen from this list.
                            editor.putString("defaultSendApplicationName", items[item].name);
                            editor.putString("defaultSendApplicationPackageContext", items[item].context);
                            editor.putString("defaultSendApplicationPackageClassName", items[item].packageClassName);
                            editor.commit();
                            dialog.dismiss();

                            FlurryReport.shareItem(currentEntry,items[item].name);
                            Logger.debug("share name " + items[item].name + "   ,  class name = " + items[item].packageClassName);
                            // Class names containing com.facebook go through the SDK share dialog
                            // instead of an intent.
                            if( items[item].packageClassName.contains("com.facebook")) {
                                shareFacebook();
                            } else {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // Targets whose class contains com.twitter get only the text;
                                // every other target gets subject, text and title.
                                if(items[item].packageClassName.contains("com.twitter")) {
                                    sendIntent.putExtra(Intent.EXTRA_TEXT,currentEntry.getShareTwitter());
                                } else if(items[item].packageClassName.equals("com.google.android.gm.ComposeActivityGmail")
                                        || items[item].packageClassName.equals("com.android.email.activity.MessageCompose")){
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentEntry.getMailTitle());
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, currentEntry.getMailText());
                                    sendIntent.putExtra(Intent.EXTRA_TITLE, currentEntry.getMailTitle());
                                } else {
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentEntry.getMailTitle());
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, currentEntry.getMailText());
                                    sendIntent.putExtra(Intent.EXTRA_TITLE, currentEntry.getMailTitle());
                                }
                                // Naming the package and class sends the intent straight to the
                                // picked activity, with no system chooser.
                                sendIntent.setClassName(items[item].context, items[item].packageClassName);

                                contxt.startActivity(sendIntent);
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // Reads the recorded target, with "<null>" as the default when nothing was recorded.
            String defaultSendApplicationName = prefs.getString("defaultSendApplicationName", "<null>");
            String defaultSendApplicationPackageContext = prefs.getString("defaultSendApplicationPackageContext", "<null>");
            String defaultSendApplicationPackageClassName = prefs.getString("defaultSendApplicationPackageClassName", "<null>");

            if(defaultSendApplicationPackageContext != "<null>" && defaultSendApplicationPackageClassName != "<null>") {
                try {
                    // getApplicationInfo throws NameNotFoundException when the recorded package is
                    // not installed.
                    contxt.getPackageManager().getApplicationInfo(defaultSendApplicationPackageContext, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(contxt, "Can't find app: " + defaultSendApplicationName + " (" + defaultSendApplicationPackageClassName + ")", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = prefs.edit();
                    // Turning the preference off before the recursive call makes that call take
                    // the list branch, so the recursion goes only one level deep.
                    editor.putBoolean("useDefaultSendApplication", false);
                    editor.commit();
                    startDefaultAppOrPromptUserForSelection();
                    return;
                }

                // Facebook targets return here without building an intent.
                if(defaultSendApplicationPackageClassName.contains("com.facebook")) {
                    shareFacebook();
                    return;
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if(defaultSendApplicationPackageClassName.contains("com.twitter")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, currentEntry.getShareTwitter());
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentEntry.getMailTitle());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, currentEntry.getMailText());
                    sendIntent.putExtra(Intent.EXTRA_TITLE, currentEntry.getMailTitle());
                }
                sendIntent.setClassName(defaultSendApplicationPackageContext, defaultSendApplicationPackageClassName);

                contxt.startActivity(sendIntent);
            } else {
                // Same recovery as above: notify the user, turn the preference off and fall back
                // to the list.
                Toast.makeText(contxt, "Can't find app: " + defaultSendApplicationName + " (" + defaultSendApplicationPackageClassName + ")", Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("useDefaultSendApplication", false);
                editor.commit();
                startDefaultAppOrPromptUserForSelection();
            }
        }
    }

    public void sharePressed() {
        // Bound by name in initView to the share button.
        startDefaultAppOrPromptUserForSelection();
    }

    /**
     * Returns true when every element of subset is in superset; an empty subset gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    private void shareFacebook() {
        // shareDialog comes from showLayout; without it nothing is shared.
        if(shareDialog == null) {
            Logger.debug("no share dialog!");
            return;
        }
        // When the dialog cannot show link content, the method returns without any message.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            String title = currentEntry.getShareFacebookTitle();
            String desc = currentEntry.getShareFacebookText();

            Logger.debug("sharing image = " + currentEntry.getItemIconImage());
            // The link card uses the entry's Facebook title and text and its icon URL, with a
            // fixed content URL.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setImageUrl(Uri.parse(currentEntry.getItemIconImage()))
                    .setContentDescription(desc)
                    .setContentUrl(Uri.parse("http://share-link.example/app"))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    public void favoritePressed() {
        Logger.debug("favorite pressed!");
        // Flips the flag in memory first, then persists the whole entry and redraws the button;
        // only the switch to favorite is reported.
        currentEntry.itemFavorite = !currentEntry.itemFavorite;

        if(currentEntry.itemFavorite) {
            FlurryReport.likeItem(currentEntry);
        }

        dbHelper db = new dbHelper(contxt);
        db.update(currentEntry,true);

        updateFavoriteButton();
    }

    public void editFavButton() {
        dbHelper db = new dbHelper(contxt);
        // Replaces the in-memory flag with the value stored through dbHelper, then redraws the
        // button.
        currentEntry.itemFavorite = db.getItemFavorite(currentEntry);
        updateFavoriteButton();
    }

    private void updateFavoriteButton() {
        // The icon follows currentEntry.itemFavorite, so an entry must already be set by
        // showLayout.
        if(currentEntry.itemFavorite) {
            aquery.id(R.id.detailPageFavoriteButton).image(R.drawable.icon_fave_on);
        } else {
            aquery.id(R.id.detailPageFavoriteButton).image(R.drawable.icon_fave_off);
        }
    }
}
