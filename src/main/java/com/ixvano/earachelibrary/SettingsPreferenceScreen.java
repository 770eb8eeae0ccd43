/*
 * Shows the audio settings screen. Two checkboxes from an XML preference resource are set from
 * values stored by the data manager when the fragment is created. Both current states are written
 * back through the data manager when it is destroyed, so onCreate must have run first, because the
 * fields saved there are only assigned in onCreate.
 */
package com.ixvano.earachelibrary;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;

public class SettingsPreferenceScreen extends PreferenceFragment {
	
	/**
	 * Tag used for logging
	 */
	private static final String TAG = SettingsPreferenceScreen.class.getSimpleName();
	
	private CheckBoxPreference m_AutoplayAudioPreference, m_PlayInBackgroundPreference;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingspreferencescreen);
		
		// These keys must match the ones declared in the preference resource; a key that is not
		// found yields null, and the setChecked calls below depend on both being found.
		m_AutoplayAudioPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("pref_key_autoplay_audio");
		m_PlayInBackgroundPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("pref_key_play_in_background");
		
		m_AutoplayAudioPreference.setChecked(EaracheDataManager.INSTANCE.getAutoPlayAudioSettings(new ContextWrapper(getActivity().getApplicationContext())));
		m_PlayInBackgroundPreference.setChecked(EaracheDataManager.INSTANCE.getPlayInBackgroundSettings(new ContextWrapper(getActivity().getApplicationContext())));
	}
	
	
	/* (non-Javadoc)
	 * @see android.preference.PreferenceFragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
		// Changes are persisted only when the fragment is destroyed, not on each click, and both
		// flags are saved together in one call.
		EaracheDataManager.INSTANCE.saveAudioSettings(new ContextWrapper(getActivity().getApplicationContext())
		, m_AutoplayAudioPreference.isChecked()
		, m_PlayInBackgroundPreference.isChecked());
	}

}
