/*
 * Shows and edits the app's stored preferences, kept as name/value rows through DatabaseHelper and
 * mirrored in static AppConfig fields. onCreate sets the theme, binds the views and calls
 * loadSettings to fill the checkboxes and radio groups. Only after that does it attach the
 * checkbox listeners, so filling the controls does not write values back. Each control then saves
 * its own change: checkboxes store "1" or "0", and the radio click handlers store the startup,
 * list-mode and logo choices and update the AppConfig fields that loadSettings reads.
 */
package com.quadanor.mobilspor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quadanor.mobilspor.database.DatabaseHelper;
import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;

public class SettingsActivity extends AppCompatActivity {
	private RadioGroup startupRadioGroup,listModeRadioGroup, logoRadioGroup;
	private CheckBox codecCheckBox,yatayCheckBox,sesliCheckBox;
	private DatabaseHelper settingsStore;
	private RadioButton nowOnTvRadioButton;
	/**
	 * Never changed in this class, so onCreateOptionsMenu always hides the sort item.
	 */
	private boolean hideSortButton = true;

	/**
	 * Reads each flag as on only when its stored value is exactly "1"; any other value counts as
	 * off.
	 */
	private void loadSettings() {
		boolean codec = settingsStore.getSetting("CodecKullan").getValue()
				.equals("1");

		boolean yatay = settingsStore.getSetting("YataySabitle").getValue()
				.equals("1");

		boolean sesliAra = settingsStore.getSetting("SesliAramadanSonraTvOynat").getValue()
				.equals("1");

		boolean tumKanallar = settingsStore.getSetting("AcilistaTumKanallariGoster")
				.getValue().equals("1");

		boolean favoriler = settingsStore.getSetting("AcilistaFavorileriGoster")
				.getValue().equals("1");

		String styleTipi = settingsStore.getSetting("ListeGosterimSekli")
				.getValue();

		// Any value other than "grid" falls back to "list", so an unexpected stored value still
		// leaves a valid viewType.
		if (styleTipi.equals("grid"))
			AppConfig.viewType = "grid";
		else
			AppConfig.viewType = "list";

		// These run before onCreate attaches the listeners, so restoring the state triggers no
		// database writes.
		codecCheckBox.setChecked(codec);
		yatayCheckBox.setChecked(yatay);
		sesliCheckBox.setChecked(sesliAra);

		// When both startup flags are "0", check is not called and the group is left as it was.
		// Favorites is consulted only when all-channels is off.
		if (tumKanallar) {
			startupRadioGroup.check(R.id.rbTumKanallariGoster);
		} else if (favoriler) {
			startupRadioGroup.check(R.id.rbFavorileriGoster);
		}

		// The logo choice is taken from AppConfig, not from the stored KanalLogo rows. hideLogo
		// wins over showChannelLogo, and when neither is set the now-on-TV button is checked even
		// if showNowOnTvLogo is false.
		if (AppConfig.hideLogo == true) {
			logoRadioGroup
					.check(R.id.rbLogoGosterme);
		} else if (AppConfig.showChannelLogo == true) {
			logoRadioGroup.check(R.id.rbLogoKanal);
		} else {
			logoRadioGroup.check(R.id.rbLogoSuanTvdeNeVar);
		}


		if (AppConfig.viewType.equals("grid")) {
			listModeRadioGroup.check(R.id.rbKutu);
		} else {
			listModeRadioGroup.check(R.id.rbListe);
		}
	}

	/**
	 * Clears both startup flags so the single "1" written afterwards leaves at most one of them
	 * on.
	 */
	private void resetStartupChoices() {
		Setting setting = new Setting();
		setting.setName("AcilistaTumKanallariGoster");
		setting.setValue("0");
		settingsStore.updateSetting(setting);

		setting = new Setting();
		setting.setName("AcilistaFavorileriGoster");
		setting.setValue("0");
		settingsStore.updateSetting(setting);
	}

	/**
	 * AppConfig.themeId comes from the stored ThemeId read in Splash. Values outside 1 to 7 fall
	 * back to AppTheme.
	 */
	private void applyTheme() {
		switch (AppConfig.themeId) {
			case 1:
				setTheme(R.style.AppTheme);
				break;
			case 2:
				setTheme(R.style.AppTheme2);
				break;
			case 3:
				setTheme(R.style.AppTheme3);
				break;
			case 4:
				setTheme(R.style.AppTheme4);
				break;
			case 5:
				setTheme(R.style.AppTheme5);
				break;
			case 6:
				setTheme(R.style.AppTheme6);
				break;
			case 7:
				setTheme(R.style.AppTheme7);
				break;
			default:
				setTheme(R.style.AppTheme);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, or the inflated views would not use
		// the selected theme.
		applyTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		nowOnTvRadioButton = (RadioButton) findViewById(R.id.rbLogoSuanTvdeNeVar);

		// showTvLogoOption is filled in Splash from the TVdeNeVarGoster parameter; when it is off,
		// the now-on-TV logo choice is removed from the screen.
		if (!AppConfig.showTvLogoOption)
			nowOnTvRadioButton.setVisibility(View.GONE);

		// Initialize database
		settingsStore = new DatabaseHelper(this, AppConfig.databaseName, null,
				AppConfig.databaseVersion);

		// Init toolbar
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarSettings);
		myToolbar.setTitle("Genel Ayarlar");
		setSupportActionBar(myToolbar);

		AnalyticsApplication application = (AnalyticsApplication) getApplication();

		codecCheckBox = (CheckBox) findViewById(R.id.cbxCodecKullan);
		yatayCheckBox = (CheckBox) findViewById(R.id.cbxYataySabitle);
		sesliCheckBox = (CheckBox) findViewById(R.id.cbxSesliAramadanSonraTvOynat);
		startupRadioGroup = (RadioGroup) findViewById(R.id.rblAcilis);
		listModeRadioGroup = (RadioGroup) findViewById(R.id.rbListeGosterimSekli);
		logoRadioGroup = (RadioGroup) findViewById(R.id.rblLogoGosterim);

		// Has to come before the listeners below are attached; otherwise the setChecked calls in
		// loadSettings would fire them and rewrite each value.
		loadSettings();

		codecCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Maps the checkbox to the "1"/"0" convention that loadSettings reads
						// back.
						String value = "0";

						if (isChecked)
							value = "1";

						Setting setting = new Setting();
						setting.setName("CodecKullan");
						setting.setValue(value);

						settingsStore.updateSetting(setting);
					}
				});

		yatayCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						String value = "0";

						if (isChecked)
							value = "1";

						Setting setting = new Setting();
						setting.setName("YataySabitle");
						setting.setValue(value);

						settingsStore.updateSetting(setting);
					}
				});

		sesliCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						String value = "0";

						if (isChecked)
							value = "1";

						// Unlike the other two listeners, this one loads the existing row and
						// edits its value, so it depends on getSetting returning a row for this
						// name.
						Setting setting = settingsStore
								.getSetting("SesliAramadanSonraTvOynat");
						setting.setValue(value);

						settingsStore.updateSetting(setting);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Reuses the shared main menu but hides its sort action on this screen.
		menu.findItem(R.id.action_mode_sort_button)
				.setVisible(!hideSortButton);
		return true;
	}

	/**
	 * Writes all three KanalLogo flags so that exactly one is "1". It also sets the matching
	 * AppConfig flag that loadSettings reads back: Gosterme maps to hideLogo, Kanal to
	 * showChannelLogo, and SuanTvdeNeVar to showNowOnTvLogo.
	 */
	public void onKanalLogoGosterimSekliRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
			case R.id.rbLogoGosterme:
				if (checked) {
					Setting setting = settingsStore
							.getSetting("KanalLogoSuanTvdeNeVar");
					setting.setValue("0");
					settingsStore.updateSetting(setting);

					setting = settingsStore.getSetting("KanalLogoKanalLogo");
					setting.setValue("0");
					settingsStore.updateSetting(setting);

					setting = settingsStore.getSetting("KanalLogoGosterme");
					setting.setValue("1");
					settingsStore.updateSetting(setting);

					// Updating AppConfig in memory lets loadSettings show the new choice the next
					// time the screen opens, without rereading the KanalLogo rows.
					AppConfig.showNowOnTvLogo = false;
					AppConfig.showChannelLogo = false;
					AppConfig.hideLogo = true;
				}
				break;
			case R.id.rbLogoKanal:
				if (checked) {
					Setting setting = settingsStore
							.getSetting("KanalLogoSuanTvdeNeVar");
					setting.setValue("0");
					settingsStore.updateSetting(setting);

					setting = settingsStore.getSetting("KanalLogoKanalLogo");
					setting.setValue("1");
					settingsStore.updateSetting(setting);

					setting = settingsStore.getSetting("KanalLogoGosterme");
					setting.setValue("0");
					settingsStore.updateSetting(setting);

					AppConfig.showNowOnTvLogo = false;
					AppConfig.showChannelLogo = true;
					AppConfig.hideLogo = false;
				}
				break;
			case R.id.rbLogoSuanTvdeNeVar:
				if (checked) {
					Setting setting = settingsStore
							.getSetting("KanalLogoSuanTvdeNeVar");
					setting.setValue("1");
					settingsStore.updateSetting(setting);

					setting = settingsStore.getSetting("KanalLogoKanalLogo");
					setting.setValue("0");
					settingsStore.updateSetting(setting);

					setting = settingsStore.getSetting("KanalLogoGosterme");
					setting.setValue("0");
					settingsStore.updateSetting(setting);

					AppConfig.showNowOnTvLogo = true;
					AppConfig.showChannelLogo = false;
					AppConfig.hideLogo = false;
				}
				break;
		}
	}

	/**
	 * Stores the list mode as "grid" or "list", the same two strings that loadSettings compares
	 * against, and keeps AppConfig.viewType in step with the stored value.
	 */
	public void onListeGosterimSekliRadioButtonClicked(View view) {
		Setting setting;
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
			// Acts only when the button becomes checked, so a single selection change produces one
			// write.
			case R.id.rbKutu:
				if (checked) {
					setting = new Setting();
					setting.setName("ListeGosterimSekli");
					setting.setValue("grid");
					AppConfig.viewType = "grid";
					settingsStore.updateSetting(setting);
				}
				break;
			case R.id.rbListe:
				if (checked) {
					setting = new Setting();
					setting.setName("ListeGosterimSekli");
					setting.setValue("list");
					AppConfig.viewType = "list";
					settingsStore.updateSetting(setting);
				}
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The exit item only closes this screen; every other item goes to the default handling.
		if (id == R.id.action_cikis) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the startup screen choice. For example, switching from all channels to favorites first
	 * sets both flags to "0", then sets AcilistaFavorileriGoster to "1", which ends with 0 and 1.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
			case R.id.rbFavorileriGoster:
				if (checked) {
					resetStartupChoices();

					Setting setting = new Setting();
					setting.setName("AcilistaFavorileriGoster");
					setting.setValue("1");

					settingsStore.updateSetting(setting);
				}
				break;
			case R.id.rbTumKanallariGoster:
				if (checked) {
					resetStartupChoices();

					Setting setting = new Setting();
					setting.setName("AcilistaTumKanallariGoster");
					setting.setValue("1");

					settingsStore.updateSetting(setting);
				}
				break;
		}
	}
}
