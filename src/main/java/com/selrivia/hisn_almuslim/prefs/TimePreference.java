/*
 * Edits the stored "HHMM" string with a TimePicker shown in a DialogPreference. When the dialog's
 * view is bound, the picker is set from the stored time, split by the static hour and minute
 * helpers. On a positive close the picker's time is formatted back to "HHMM" and is stored only if
 * the change listener accepts it. The default comes from the XML as a string and is written out
 * when no value is restored.
 */
package com.selrivia.hisn_almuslim.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.TextUtils;

/**
 * Keeps a time of day as "HHMM", e.g. 7:05 as "0705".
 */
public class TimePreference extends DialogPreference {
    /**
     * The last accepted or restored time, used as the fallback when nothing has been stored yet.
     */
    private String mTime;
    private TimePicker mPicker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.time_picker_dialog);
    }

    public static int getHours(String time) {
        return TextUtils.getFormattedTimeHour(time);
    }

    public static int getMinutes(String time) {
        return TextUtils.getFormattedTimeMinute(time);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The dialog layout has to contain a TimePicker with this id.
        mPicker = view.findViewById(R.id.time_picker);
        // Reads what is stored now, not only mTime, so the picker opens at the saved time.
        String time = getPersistedString(mTime);
        mPicker.setHour(getHours(time));
        mPicker.setMinute(getMinutes(time));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Formats the picker's hour and minute into the "HHMM" form, for example 7 and 5 into
            // "0705".
            String value = TextUtils.getFormattedTime(mPicker.getHour(), mPicker.getMinute());
            // A change listener that returns false cancels the change: neither the field nor the
            // stored value is updated.
            if (callChangeListener(value)) {
                mTime = value;
                persistString(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default is kept as the raw string from the XML, in the same "HHMM" form as stored
        // values.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            mTime = getPersistedString((String) defaultValue);
        } else {
            mTime = (String) defaultValue;
            persistString(mTime);
        }
    }
}
