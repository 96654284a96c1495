/*
 * Opens share, store and feedback screens through intents. shareApp asks createShareIntent for one
 * ACTION_SEND intent per app keyword. Each intent is aimed at the first installed app whose
 * package or activity name contains the keyword and carries appName as its subject and storeUrl as
 * its text. shareApp then offers them all in one chooser. openStore and sendFeedback each start a
 * single intent and swallow the failure when no app handles it.
 */
package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing, store and feedback helpers.
 */
public class ShareHelper {

    /**
     * These are mutable public fields, so a change affects every later share or feedback intent.
     */
    public static String supportEmail = "support@mail.example";

    // Share options:
    public static String appName = "Music Player";
    public static String storeUrl = "http://play.google.com/store/apps/details?id=com.media.music.mp3.musicplayer.pro";

    private static Intent createShareIntent(Context context, String type) {
        Intent share = new Intent(Intent.ACTION_SEND);
        if (type.equals("gmail")) {
            share.setType("*/*");
        } else {
            share.setType("text/plain");
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, 0);
        if (!resInfos.isEmpty()) {
            boolean isSupport = false;
            for (ResolveInfo info : resInfos) {
                // Matching is a lowercase substring test and the first matching activity wins. For
                // example, the keyword line matches any package or activity name containing those
                // four letters.
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, appName);
                    share.putExtra(Intent.EXTRA_TEXT, storeUrl);
                    share.setPackage(info.activityInfo.packageName);
                    isSupport = true;
                    break;
                }
            }
            if (isSupport) {
                return share;
            } else {
                // Null means no installed app matched the keyword.
                return null;
            }
        } else {
            // Null also covers the case where nothing handles ACTION_SEND at all.
            return null;
        }
    }

    // Share end

    public static void openStore(Context context) {
        // The new-task flag lets this start from a non-activity context. The market scheme is
        // tried first; if no app handles it, the same intent is retried with the web store page,
        // and a second failure is ignored.
        Intent gotoStore = new Intent(Intent.ACTION_VIEW);
        gotoStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            gotoStore.setData(Uri.parse("market://details?id=com.media.music.mp3.musicplayer.pro"));
            context.startActivity(gotoStore);
        } catch (ActivityNotFoundException ac) {
            try {
                String MARKET_BASE_URL_TO_SPECIFIC_APPLICATION = "https://play.google.com/store/apps/details?id=";
                gotoStore.setData(Uri.parse(MARKET_BASE_URL_TO_SPECIFIC_APPLICATION + "com.media.music.mp3.musicplayer.pro"));
                context.startActivity(gotoStore);
            } catch (Exception ex) {

            }
        }
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject joins the
        // feedback title, the version label and a fixed version text.
        intent.setData(Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title) + " " + context.getString(R.string.lbl_app_version) + " 196.01");
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_send_feedback)));
        } catch (ActivityNotFoundException unused) {
            // nothing to handle
        }
    }

    public static void shareApp(Context mContext) {
        if (mContext == null) return;
        List<Intent> intents = new ArrayList<>();

        String sharePackages[] = {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
        for (String pack : sharePackages) {
            Intent intent = createShareIntent(mContext, pack);
            if (intent != null) {
                intents.add(intent);
            }
        }
        if (!intents.isEmpty()) {
            try {
                // Create the chooser
                Intent chooser = Intent.createChooser(intents.remove(0), mContext.getString(R.string.lbl_share_app));
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Add the rest of the separate intents
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

                // Launch the chooser
                mContext.startActivity(chooser);
            } catch (Exception e) {

            }
        }
    }

}
