/*
 * Runs the launch screen. It reads the stored ThemeId into AppConfig.themeId and colors the layout
 * and logo to match. After 500 ms it checks connectivity: with no network it shows a dialog that
 * closes the app, otherwise fetchParams requests a JSON parameter file through Volley. A
 * successful parse copies the values into static AppConfig fields read by other screens, updates
 * Firebase topic subscriptions, and calls openNextScreen. That method starts the welcome or main
 * activity, optionally opens a "Url" extra, and finishes the splash.
 */
package com.quadanor.mobilspor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadanor.mobilspor.database.DatabaseHelper;
import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;
import com.quadanor.mobilspor.net.JsonRequest;
import com.quadanor.mobilspor.net.DeviceInfo;
import com.quadanor.mobilspor.net.NetworkState;
import com.quadanor.mobilspor.net.VolleySingleton;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	private NetworkState networkStatus;
	private DeviceInfo deviceInfo;
	private DatabaseHelper settingsStore;

	/**
	 * Subscribes to or unsubscribes from the given Firebase topic according to the stored setting.
	 */
	private void updateTopicSubscription(String key) {
		// Treats a missing row or a null value as a first run: it stores "1" and subscribes. A
		// stored "1" subscribes, and any other value, such as "0", unsubscribes.
		Setting currentSetting = settingsStore.getSetting(key);

		if (currentSetting == null || currentSetting.getValue() == null) {
			if (currentSetting == null)
				currentSetting = new Setting();

			currentSetting.setName(key);
			currentSetting.setValue("1");
			settingsStore.addSetting(currentSetting);

			FirebaseMessaging.getInstance().subscribeToTopic(key);
		} else {
			if (currentSetting.getValue().equals("1")) {
				FirebaseMessaging.getInstance().subscribeToTopic(key);
			} else {
				FirebaseMessaging.getInstance().unsubscribeFromTopic(key);
			}
		}
	}

	/**
	 * Gets main parameters for the application.
	 */
	private void fetchParams() {
		// The parameter file is looked up under AppConfig.serviceBaseUrl.
		String serviceUrl = AppConfig.serviceBaseUrl + "ParamsV101.txt";

		JsonRequest indexReq = new JsonRequest(Request.Method.GET, serviceUrl,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only the first element of the Params array is used; an empty array
							// throws JSONException and ends in the catch below.
							JSONArray dataObjectList = response
									.getJSONArray("Params");
							JSONObject dataObject = dataObjectList
									.getJSONObject(0);

							// Takes the string's ISO-8859-1 bytes and decodes them as UTF-8, which
							// recovers UTF-8 text that was read as Latin-1.
							AppConfig.indexText = new String(dataObject
									.getString("IndexText").getBytes("ISO-8859-1"), "UTF-8");
							AppConfig.adFrequency = Integer.parseInt(dataObject
									.getString("ReklamSiklik"));
							// The ad counter starts at the same value as the frequency.
							AppConfig.adCounter = Integer.parseInt(dataObject
									.getString("ReklamSiklik"));
							AppConfig.logoMode = Integer.parseInt(dataObject
									.getString("KanalLogolariniGoster"));


							AppConfig.noAdsToday = dataObject.getString("BugunReklamYok").equals(
									"1");

							AppConfig.adsAppId = dataObject
									.getString("UygulamaKimligi");

							AppConfig.interstitialUnitId = dataObject.getString("InterstitialUnitId");
							AppConfig.loginToken = dataObject.getString("InterstitialUnitId");

							AppConfig.hasWelcomeScreen = dataObject.getString("KarsilamaEkraniVar").equals("1");
							AppConfig.welcomeContentUrl = dataObject.getString("KarsilamaContentUrl");

							AppConfig.showTvLogoOption = dataObject
									.getString("TVdeNeVarGoster").equals("1");

							// A comma-separated list of topic keys; each key is later passed on as
							// written, spaces included.
							AppConfig.topicKeys = dataObject.getString("KonuList");
							AppConfig.topicLabels = new String(dataObject
									.getString("KonuListLabel").getBytes("ISO-8859-1"), "UTF-8");

							final MyFirebaseInstanceIDService refreshedTokenObj = new MyFirebaseInstanceIDService();

							FirebaseApp.initializeApp(getApplicationContext());

							runOnUiThread(new Runnable() {
								public void run() {
									// For example, "a,b" leads to two updateTopicSubscription
									// calls, one for "a" and one for "b".
									String[] topics = AppConfig.topicKeys.split(",");

									for (int i = 0; i < topics.length; i++) {
										updateTopicSubscription(topics[i]);
									}

									refreshedTokenObj.onTokenRefresh();

									DatabaseHelper mDBHelper = new DatabaseHelper(
											Splash.this,
											AppConfig.databaseName,
											null,
											AppConfig.databaseVersion
									);

									// The locale string, such as "tr_TR", is stored as the Ulke
									// setting and also used directly as a topic name.
									String ulke = getResources().getConfiguration().locale.toString();

									Setting deviceSetting = new Setting();
									deviceSetting.setName("Ulke");
									deviceSetting.setValue(ulke);
									mDBHelper.addSetting(deviceSetting);
									FirebaseMessaging.getInstance().subscribeToTopic(ulke);
								}
							});

							// Called only on this success path, so the next screen opens only
							// after the parameters have been parsed.
							openNextScreen();
						} catch (JSONException e) {
							Toast.makeText(
									Splash.this,
									"Sunucuya Bağlanamadı." +
											"" +
											"Lütfen daha sonra tekrar deneyin.",
									Toast.LENGTH_SHORT).show();

							// On a JSON failure adFrequency falls back to 3. Unlike the network
							// error path, the activity is not finished here.
							AppConfig.adFrequency = 3;
						} catch (UnsupportedEncodingException e) {
							// An encoding failure is only logged; no next screen opens and the
							// activity stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(
						Splash.this,
								"Sunucuya Bağlanamadı.Lütfen daha sonra tekrar deneyin.",
						Toast.LENGTH_SHORT).show();
				// On a network or HTTP error the splash closes without opening any other screen.
				Splash.this.finish();
			}
		});
		// Queues the request; the listeners above run when the response or error arrives.
		VolleySingleton.getInstance(getApplicationContext()).getRequestQueue()
				.add(indexReq);
	}

	/**
	 * Opens the next screen
	 */
	protected void openNextScreen() {
		// hasWelcomeScreen was set from KarsilamaEkraniVar in fetchParams.
		if (AppConfig.hasWelcomeScreen)
			startActivity(new Intent(this, KarsilamaActivity.class));
		else
			startActivity(new Intent(this, MainActivity.class));

		// The launching intent may carry a "Url" extra; when it is null or empty, nothing beyond
		// the next screen is opened.
		final String url = getIntent().getStringExtra("Url");

		if (url != null && url.length() > 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Uri uri = Uri.parse(url);

					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					// NO_HISTORY keeps the viewer out of the back stack, and NEW_DOCUMENT with
					// MULTIPLE_TASK opens it as a separate task.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

					try {
						startActivity(myIntent);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getApplicationContext().getPackageName())));
					}
				}
			});
		}

		// Finishing the splash keeps Back from returning to it.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		deviceInfo = new DeviceInfo(this);
		settingsStore = new DatabaseHelper(this, AppConfig.databaseName, null,
				AppConfig.databaseVersion);

		// Requires a stored ThemeId with a numeric value; SettingsActivity later reads
		// AppConfig.themeId to pick its theme.
		AppConfig.themeId = Integer.parseInt(settingsStore.getSetting("ThemeId").getValue());

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlMain);
		ImageView img = (ImageView) findViewById(R.id.imgLogo);

		// Also records the theme's dark color in AppConfig.primaryDarkColor. The default branch
		// uses the first theme's color but a different logo drawable from case 1.
		switch (AppConfig.themeId) {
			case 1:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark));
				img.setImageDrawable(getResources().getDrawable(R.drawable.ic_splash_icon));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark);
				break;
			case 2:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark2));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary2));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark2);
				break;
			case 3:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark3));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary3));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark3);
				break;
			case 4:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark4));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary4));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark4);
				break;
			case 5:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark5));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary5));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark5);
				break;
			case 6:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark6));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary6));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark6);
				break;
			case 7:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark7));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary7));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark7);
				break;
			default:
				layout.setBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark));
				img.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary));
				AppConfig.primaryDarkColor = getResources().getColor(
						R.color.colorPrimaryDark);
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Measured inside the delayed task, so AppConfig.screenSize is set before any next
				// screen starts.
				AppConfig.screenSize = deviceInfo.getScreenSize();

				// If the network is not connected, show message
				networkStatus = new NetworkState(getBaseContext());

				// Without a connection, the OK button finishes the activity and no request is
				// sent.
				if (!networkStatus.isAnyNetworkConnected()) {
					android.support.v7.app.AlertDialog.Builder dlgAlert = new android.support.v7.app.AlertDialog.Builder(
							new ContextThemeWrapper(Splash.this,
									R.style.myDialog));
					dlgAlert.setMessage(R.string.InternetBaglantisiniControlEtTxt)
							.setPositiveButton(R.string.OkText,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											finish();
										}
									});
					dlgAlert.create();
					dlgAlert.show();
				} else {
					fetchParams();

					// This hint shows right away while the request is still pending, whenever
					// Wi-Fi is in range but not connected.
					if (!networkStatus.isWifiConnected()
							&& networkStatus.isWifiAvailable()) {
						String wifiBilgiMsg = getString(R.string.WifiVarBilgiMsg);
						Toast.makeText(Splash.this, wifiBilgiMsg,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}, 500);
	}
}
