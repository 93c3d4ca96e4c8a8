package info.androidx.stampcalenf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen (res/xml/preference.xml). The values go to the default SharedPreferences;
 * MainActivity reloads FuncApp when this screen returns.
 */
public class PreferenceAppActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
