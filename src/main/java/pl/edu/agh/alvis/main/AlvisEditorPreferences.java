package pl.edu.agh.alvis.main;

import java.util.prefs.Preferences;

/**
 * The editor's preferences: alvisc_location, alvisc_use_output_dir, alvisc_generate_module,
 * alvisc_output_dir, alvisc_remember_last_dir and alvisc_last_dir.
 */
public final class AlvisEditorPreferences {

	private AlvisEditorPreferences() {
	}

	public static Preferences getPrefs() {
		return Preferences.userNodeForPackage(AlvisEditorPreferences.class);
	}
}
