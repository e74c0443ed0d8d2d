package com.talsavex.abdulrauf.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;

import com.talsavex.abdulrauf.R;

/** Store and e-mail intents, the rating and exit dialogs, and small helpers the screens share. */
public class Utils {

    public static float convertPixelsToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /** True when the text holds only ASCII characters, as English names do. */
    public static boolean detectEnglish(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    public static boolean getBooleanSharedPrefernce(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** Opens the store page of this app. */
    public static void launchMarket(Context context) {
        launchMarket(context, context.getPackageName());
    }

    /** Opens the store page of the given package. */
    public static void launchMarket(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openAppInStore(String packageName, Context context) {
        launchMarket(context, packageName);
    }

    /** Opens the store page that lists a developer's apps. */
    public static void launchMarketForDeveloper(Context context, String developerName) {
        openStore(context, "market://search?q=pub:" + developerName,
                "https://play.google.com/store/apps/developer?id=" + developerName);
    }

    /** The store app when there is one, else the store's web page. */
    private static void openStore(Context context, String marketUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens an e-mail app with a feedback subject for this app. */
    public static void feedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        activity.startActivity(Intent.createChooser(intent, "Send Feedback"));
    }

    public static void showExitDialoge(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** Asks for a rating; rating records it, so later exits show the exit dialog instead. */
    public static void showRatingDialog(final Activity activity, final Context context) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you like this app, please rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.getSharedPreferences(Const.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                                .putBoolean(Const.KEY_SharedPrefernces_Rate_Given, true).apply();
                        launchMarket(activity);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
