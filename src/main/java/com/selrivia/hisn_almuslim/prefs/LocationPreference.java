/*
 * Stores a coordinate pair as a "latitude, longitude" string preference and edits it through an
 * MDFLocation dialog. The dialog message embeds the current value. The positive button takes the
 * dialog's latitude and longitude, and persistValue lets other code store coordinates the same
 * way. Static helpers build and parse the string. A pair of zeros counts as not set: the dialog
 * rejects it with a toast, and the summary shows a default text while the value equals the
 * default.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFLocation;

public class LocationPreference extends BaseDialogFragmentPreference {
    private String mTitle;

    private String mCurrentValue;

    /**
     * "0, 0" parses to latitude 0.0 and longitude 0.0, which isNotSet treats as no location.
     */
    private String mDefaultValue = "0, 0";

    public LocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPreferences);
        final int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            switch (attr)
            {
                // dialog title attribute
                case 2:
                    mTitle = a.getString(attr);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        final String message = getContext().getString(R.string.location_dialog_pref_message);

        // Every "[auto]" in the message text is replaced by the stored pair, for example "21.4,
        // 39.8".
        return MDFLocation.newInstance(mTitle, message.replace("[auto]", mCurrentValue));
    }

    @Override
    public void onDialogButtonClick(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            final double lat = ((MDFLocation) getDialogFragment()).getLatitude();
            final double lng = ((MDFLocation) getDialogFragment()).getLongitude();

            // Zeros mean the dialog has no location yet. Returning early keeps the old stored
            // value.
            if (isNotSet(lat, lng)) {
                Toast.makeText(getContext(), R.string.not_yet_detected_location, Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                mCurrentValue = generateValue(lat, lng);
                persistString(mCurrentValue);
                callChangeListener(mCurrentValue);
            }
        }
    }

    public void persistValue(double lat, double lng) {
        // Routes through generateValue so the stored format matches the dialog path.
        persistValue(generateValue(lat, lng));
    }

    public void persistValue(String value) {
        mCurrentValue = value;
        persistString(mCurrentValue);
        callChangeListener(mCurrentValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            mCurrentValue = getPersistedString(mDefaultValue);
        }
        else {
            mCurrentValue = (String) defaultValue;
            persistString(mCurrentValue);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        // While the value equals the default, the passed summary is ignored in favour of the
        // default-location text.
        if (mCurrentValue.equals(mDefaultValue)) {
            super.setSummary(getContext().getString(R.string.pref_summary_location_default));
        }
        else {
            super.setSummary(summary);
        }
    }


    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        mDefaultValue = a.getString(index);
        return mDefaultValue;

    }

    public static String generateValue(double latitude, double longitude) {
        // 21.4 and 39.8 give "21.4, 39.8". Double formatting keeps the decimal point, so 0 becomes
        // "0.0".
        return latitude + ", " + longitude;
    }

    public static double getLatitude(String value) {
        // Spaces become '\0' before splitting, and "21.4, 39.8" yields "21.4" at index 0.
        // parseDouble strips surrounding characters up to ' ' as String.trim does, so a leftover
        // '\0' is ignored.
        return Double.parseDouble(value.replace(' ', '\0').split(",")[0]);
    }

    public static double getLongitude(String value) {
        // Index 1 is the text after the comma. A value without a comma throws
        // ArrayIndexOutOfBoundsException.
        return Double.parseDouble(value.replace(' ', '\0').split(",")[1]);
    }

    /**
     * Whether the value is not set
     * @param value The stored "latitude, longitude" value
     * @return True if both latitude and longitude are zero, otherwise false
     */
    public static boolean isNotSet(String value) {
        return getLatitude(value) == 0.0
                && getLongitude(value) == 0.0;
    }

    public static boolean isNotSet(double lat, double lng) {
        // Compares exactly: only two zeros count, so 0.0 and 15.2 is a set location.
        return lat == 0.0 && lng == 0.0;
    }

}
