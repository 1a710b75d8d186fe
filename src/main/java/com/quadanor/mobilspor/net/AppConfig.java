/*
 * Holds process-wide state as public static fields with starting values: lists and the selected
 * channel, display flags, ad, quota and timer state, and service settings. There is no locking, so
 * any thread can read and write the fields. Nothing in this class saves them, so they return to
 * these values when the process starts again.
 */
package com.quadanor.mobilspor.net;

import android.app.Dialog;

import com.quadanor.mobilspor.model.Channel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AppConfig {

    /**
     * If used as DatabaseHelper's version, raising it runs onUpgrade, which drops all favorites
     * and settings.
     */
    public static int databaseVersion = 1;

    public static boolean showNowOnTvLogo = false;
    public static boolean showChannelLogo = false;
    public static boolean hideLogo = false;
    public static Dialog progressDialog;

    public static String topicKeys;
    public static String topicLabels;
    public static int primaryDarkColor;

    /**
     * channelList, selectedChannel and favoriteList start as null until assigned; the lists hold
     * Object elements, so readers cast each item.
     */
    public static ArrayList<Object> channelList;
    public static Channel selectedChannel;
    public static ArrayList<Object> favoriteList;

    public static String databaseName = "QuadaNorSporTv.db";

    /**
     * adCounter and adFrequency are boxed Integers, so == between them compares references and
     * only agrees reliably for values from -128 to 127; equals or intValue compares the numbers.
     */
    public static Integer adCounter = 0;
    public static Integer adFrequency = 3;
    public static boolean isFullscreen = false;

    public static String allChannelsLabel = "Tüm Kanallar";

    public static int playingPosition = 0;
    /**
     * KanalLogolariniGoster from the server; only 1 shows per-channel logos. Starts at -1.
     */
    public static int logoMode = -1;
    public static String searchQuery = "";

    public static boolean hasConnection = false;
    public static boolean hasUpdate = false;
    public static boolean noAdsToday = false;
    public static String interstitialUnitId = "";
    public static String loginToken = "";
    public static boolean hasWelcomeScreen = false;

    public static String serviceBaseUrl = "http://203.0.113.10:6943/WcfMobilSporTv/";

    public static String indexText;
    public static int themeId = 1;
    public static boolean themeChanged = false;
    public static int zoomLevel = 1;
    public static String viewType = "grid";
    public static boolean usageTimerRunning = false;
    public static float usedQuota = 0, usedQuotaAtReset = 0;
    public static float quotaLimit = 1000;
    public static boolean quotaCheckEnabled = false;

    public static int refreshIntervalSeconds = 30;
    public static boolean showAllChannelsAtStart = false;
    public static boolean showFavoritesAtStart = false;
    public static boolean showTakedownNotice = false;
    public static Timer usageTimer;
    public static TimerTask usageTask;
    public static String adsAppId;
    public static String welcomeContentUrl;
    public static int screenSize;
    public static boolean isReady = false;
    public static boolean isMuted = false;
    public static boolean isAutoplay = true;
    /**
     * The server's TVdeNeVarGoster flag: whether the "what is on TV now" logo mode is offered.
     */
    public static boolean showTvLogoOption;
    public static boolean logoMigrated = false;
}
