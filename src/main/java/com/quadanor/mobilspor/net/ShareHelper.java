/*
 * Wraps three small jobs around the Context given at construction: starting a share chooser,
 * starting a mail composer, and formatting a usage figure.
 */
package com.quadanor.mobilspor.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the app's share text and contact mail to other apps, and formats the quota screen's usage.
 */
public class ShareHelper {

    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens a chooser titled with title for a plain-text message carrying text, with subject as
     * its subject.
     */
    public void share(String text, String subject, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public void sendEmail(String address) {
        // ACTION_SENDTO with a mailto URI is answered only by mail apps; with no such app,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * Megabytes with two decimals, for example 2.5 gives "2.50".
     */
    public String formatUsage(float megabytes) {
        // Uses the default locale, so the decimal separator follows it; for example, 2.5 gives
        // "2,50" under a Turkish locale.
        return String.format("%.2f", megabytes);
    }
}
