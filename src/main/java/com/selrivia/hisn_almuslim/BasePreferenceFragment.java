/*
 * Builds one settings screen from the XML resource id passed to newInstance and keeps the
 * summaries of value-holding preferences in step with their stored values. onCreate inflates the
 * resource, then walks the tree once so that every leaf preference reports its changes here and
 * shows its current value. Each change and click goes on to the hosting activity, which must
 * implement PreferenceListener, and a click falls back to the framework only when the activity
 * does not handle it. While the fragment is resumed, a write to the default SharedPreferences
 * rewrites the summary of the matching preference on this screen. updateSummary is static so that
 * other code can format a preference the same way, with a prefix of its own.
 */
package com.selrivia.hisn_almuslim;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.selrivia.hisn_almuslim.prefs.InfoPreference;
import com.selrivia.hisn_almuslim.prefs.LocationPreference;
import com.selrivia.hisn_almuslim.prefs.TimePreference;
import com.selrivia.hisn_almuslim.utils.TextUtils;

/**
 * Shows one settings screen of an R.xml resource. The hosting activity answers every change and
 * click of its preferences, and the summaries of the preferences that hold a value show it.
 */
public class BasePreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Argument key under which newInstance stores the XML resource id that onCreate reads back.
     */
    private static final String KEY_XML_RES = "xml_res";
    /**
     * Set in onCreate from the hosting activity, so both callbacks that forward to it work only
     * after onCreate.
     */
    private PreferenceListener mListener;

    public interface PreferenceListener {
        boolean onPreferenceChange(Preference preference, Object o);

        boolean onPreferenceTreeClick(Preference preference);
    }

    /**
     * Passes the resource id through the arguments Bundle rather than a field, so the framework
     * can rebuild the fragment with the same screen.
     */
    public static BasePreferenceFragment newInstance(int xmlRes) {
        BasePreferenceFragment fragment = new BasePreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_XML_RES, xmlRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the hosting activity does not implement
        // PreferenceListener.
        mListener = (PreferenceListener) getActivity();
        // The screen has to be inflated before setup can walk it; getPreferenceScreen has no
        // children before this call.
        addPreferencesFromResource(getArguments().getInt(KEY_XML_RES));
        setup(getPreferenceScreen());
    }

    /**
     * Recurses into categories and nested screens, so leaves at any depth get the change listener
     * and a first summary; the groups themselves get neither.
     */
    private void setup(PreferenceGroup group) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                setup((PreferenceGroup) preference);
            } else {
                preference.setOnPreferenceChangeListener(this);
                // An empty prefix shows the bare value.
                updateSummary(getActivity(), preference, pref, "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause, so summaries follow
        // stored changes only while the screen is in front.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public Preference getPreference(String key) {
        return findPreference(key);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        return mListener.onPreferenceChange(preference, o);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The activity is asked first, and the framework's handling, such as opening a nested
        // screen, runs only when the activity returns false.
        return mListener.onPreferenceTreeClick(preference)
                || super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // A key that does not belong to this screen gives null and is ignored.
        Preference preference = findPreference(key);
        if (preference != null) {
            updateSummary(getActivity(), preference, pref, "");
        }
    }

    /**
     * Shows the stored value of a list, time, info or location preference as its summary, after
     * the prefix; other preferences keep their own summary.
     */
    public static void updateSummary(Context context, Preference preference,
                                     SharedPreferences pref, String prefix) {
        if (!(preference instanceof ListPreference || preference instanceof TimePreference
                || preference instanceof InfoPreference || preference instanceof LocationPreference)) {
            return;
        }
        // A key that has never been stored gives null here, and the preference keeps the summary
        // it already had.
        String value = pref.getString(preference.getKey(), null);
        if (value == null) {
            return;
        }
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // A stored value that is not among the entry values gives -1 and leaves the summary
            // unchanged.
            int index = listPreference.findIndexOfValue(value);
            if (index < 0) {
                return;
            }
            // Shows the label paired with the stored value: with entry values "0","1" and entries
            // "Off","On", a stored "1" shows "On".
            value = listPreference.getEntries()[index].toString();
        } else if (preference instanceof TimePreference) {
            value = TextUtils.getReadableTime(context, value);
        }
        // Info and location preferences reach this line with their stored string unchanged.
        preference.setSummary(prefix + value);
    }
}
