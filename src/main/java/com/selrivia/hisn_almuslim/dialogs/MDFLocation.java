/*
 * A dialog fragment for choosing a location, either detected automatically through LocationUtils
 * or entered by hand as latitude and longitude text or picked from a LocationsSpinner. The radio
 * buttons switch mAuto, and updateViews shows only the controls for that mode. The host reads the
 * result through getLatitude and getLongitude. When detection fails, an MDFMessage asks for the
 * location permission or points to the location settings. A granted permission triggers a delayed
 * retry. The mode and the detected coordinates survive recreation through the saved instance
 * state.
 */
package com.selrivia.hisn_almuslim.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.LocationsSpinner;
import com.selrivia.hisn_almuslim.utils.LocationUtils;

public class MDFLocation extends BaseDialogFragment implements
		View.OnClickListener,
		LocationsSpinner.OnLocationSelectedListener,
		LocationUtils.OnLocationUpdate {

	/**
	 * Keys for the argument bundle (title, message) and for the saved instance state (method, lat,
	 * lng).
	 */
	private static final String KEY_TITLE = "title";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_METHOD = "method";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LNG = "lng";
	private RadioButton mAutoRb;
	private RadioButton mManualRb;
	private Button mDetectBtn;
	private TextView mDetectedLocationTv;
	private TextInputLayout mLatTil;
	private TextInputLayout mLongTil;
	private LocationsSpinner mSpinner;
	private EditText mLatEt;
	private EditText mLongEt;
	/**
	 * True in auto-detect mode; it decides whether getLatitude and getLongitude return the
	 * detected fields or parse the text fields.
	 */
	private boolean mAuto;
	/**
	 * Last detected coordinates; 0 for both means nothing has been detected yet.
	 */
	private double mLat;
	private double mLng;
	private String mDetectedLocTextFormat;
	/**
	 * Request code checked in onRequestPermissionsResult to recognise this fragment's permission
	 * request.
	 */
	private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0;

	public static MDFLocation newInstance() {
		return newInstance(null);
	}

	public static MDFLocation newInstance(String message) {
		return newInstance(null, message);
	}

	/**
	 * A null title or message is left out of the bundle, so getString later returns null and
	 * onCreateDialog falls back to the default title or hides the message view.
	 */
	public static MDFLocation newInstance(String title, String message) {
		MDFLocation frag = new MDFLocation();
		Bundle b = new Bundle();
		if (message != null) b.putString(KEY_MESSAGE, message);
		if (title != null) b.putString(KEY_TITLE, title);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		if (getArguments().getString(KEY_TITLE) != null) {
			builder.title(getArguments().getString(KEY_TITLE));
		} else {
			builder.title(R.string.set_location);
		}

		builder.positiveText(R.string.done)
				.negativeText(R.string.dialog_negative_text_cancel)
				.customView(R.layout.dialog_location, false);
		// The custom view exists only after the dialog is built, so all view lookups happen after
		// this call.
		MaterialDialog dialog = enhancedBuild(builder);
		View v = dialog.getCustomView();

		final TextView tv = v.findViewById(R.id.tv_message);

		mAutoRb = v.findViewById(R.id.rb_auto);
		mManualRb = v.findViewById(R.id.rb_manual);
		mDetectBtn = v.findViewById(R.id.btn_detect_location);
		mDetectedLocationTv = v.findViewById(R.id.tv_detected_location);
		mLatTil = v.findViewById(R.id.til_latitude);
		mLongTil = v.findViewById(R.id.til_longitude);
		mLatEt = v.findViewById(R.id.et_latitude);
		mLongEt = v.findViewById(R.id.et_longitude);
		mSpinner = v.findViewById(R.id.spinner_locations);

		mSpinner.setOnLocationSelectedListener(this);

		if (getArguments().getString(KEY_MESSAGE) != null) {
			tv.setText(getArguments().getString(KEY_MESSAGE));
		} else {
			tv.setVisibility(View.GONE);
		}

		mDetectedLocTextFormat = getString(R.string.detected_location_text_format);

		// A fresh dialog starts in auto mode with no detected location; a recreated one restores
		// both from the saved state.
		if (savedInstanceState != null) {
			mAuto = savedInstanceState.getBoolean(KEY_METHOD, true);
			mLat = savedInstanceState.getDouble(KEY_LAT, 0);
			mLng = savedInstanceState.getDouble(KEY_LNG, 0);
		} else {
			mAuto = true;
			mLat = mLng = 0;
		}

		// Exactly 0 for both coordinates shows the placeholder text; a restored pair such as 21.4,
		// 39.8 shows the formatted location instead.
		if (mLat == 0 && mLng == 0) {
			mDetectedLocationTv.setText(R.string.not_yet_detected_location);
		} else {
			mDetectedLocationTv.setText(getLocationText(mLat, mLng));
		}

		// Views and checks are set before the click listeners are attached, so this setup triggers
		// no onClick.
		updateViews();
		mAutoRb.setChecked(mAuto);
		mManualRb.setChecked(!mAuto);

		mDetectBtn.setOnClickListener(this);
		mAutoRb.setOnClickListener(this);
		mManualRb.setOnClickListener(this);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Clicking either radio button first clears focus from the coordinate fields and hides the
		// keyboard.
		if (v == mManualRb || v == mAutoRb) {
			mLatEt.clearFocus();
			mLongEt.clearFocus();
			InputMethodManager imm = (InputMethodManager)
					getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		if (v == mAutoRb) {
			// Mode changes only when the clicked button ends up checked.
			if (mAutoRb.isChecked()) {
				mAuto = true;
				updateViews();
			}
		} else if (v == mManualRb) {
			if (mManualRb.isChecked()) {
				mAuto = false;
				updateViews();
			}
		} else if (v == mDetectBtn) {
			// The outcome comes back asynchronously through onLocationUpdate or onLocationFail.
			LocationUtils.requestLocation(getActivity(),this);
		}
	}

	/**
	 * Exactly one group is visible: auto mode shows the detect button and the detected text, while
	 * manual mode shows the two coordinate fields and the spinner.
	 */
	private void updateViews() {
		if (mAuto) {
			mDetectBtn.setVisibility(View.VISIBLE);
			mDetectedLocationTv.setVisibility(View.VISIBLE);
			mLatTil.setVisibility(View.GONE);
			mLongTil.setVisibility(View.GONE);
			mSpinner.setVisibility(View.GONE);
		} else {
			mDetectBtn.setVisibility(View.GONE);
			mDetectedLocationTv.setVisibility(View.GONE);
			mLatTil.setVisibility(View.VISIBLE);
			mLongTil.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_METHOD,mAuto);
		outState.putDouble(KEY_LAT,mLat);
		outState.putDouble(KEY_LNG,mLng);
	}

	@Override
	public void onLocationSelected(double lat, double lng) {
		mLatEt.setText(Double.toString(lat));
		mLongEt.setText(Double.toString(lng));
	}

	@Override
	public void onLocationFail(int errorCode) {
		// A missing permission leads to an explanation and request; unavailable providers lead to
		// the location source settings. Any other code is ignored.
		if (errorCode == LocationUtils.ERROR_PERMISSION_NOT_GRANTED) {
			MDFMessage dialog = MDFMessage.newInstance(getString(R.string.permission_explain_location),
					getString(R.string.dialog_positive_text_ok), getString(R.string.dialog_negative_text_cancel));
			dialog.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
				@Override
				public void onDialogDismiss(BaseDialogFragment dialogFragment, String tag) {

				}

				@Override
				public void onDialogButtonClick(BaseDialogFragment dialogFragment, String tag, DialogAction which) {
					if (which == DialogAction.POSITIVE) {
						// The request is made on this fragment, so its result arrives in this
						// fragment's onRequestPermissionsResult.
						MDFLocation.this.requestPermissions(
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
					}
				}
			});
			dialog.show(getActivity().getFragmentManager(),"message");
		} else if (errorCode == LocationUtils.ERROR_PROVIDERS_NOT_AVAILABLE) {
			MDFMessage dialog = MDFMessage.newInstance(getString(R.string.enable_providers_dialog_message),
					getString(R.string.dialog_positive_text_ok), getString(R.string.dialog_negative_text_cancel));
			dialog.setDialogFragmentListener(new DialogFragmentListener() {
				@Override
				public void onDialogDismiss(BaseDialogFragment dialogFragment, String tag) {

				}

				@Override
				public void onDialogButtonClick(BaseDialogFragment dialogFragment, String tag, DialogAction which) {
					if (which == DialogAction.POSITIVE) {
						// Only opens the system location-source settings; no new request is made
						// from here, so the detect button has to be pressed again.
						startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}
			});
			dialog.show(getActivity().getFragmentManager(),"message");
		}
	}

	@Override
	public void onLocationUpdate(double latitude, double longitude) {
		mLat = latitude;
		mLng = longitude;
		mDetectedLocationTv.setText(getLocationText(latitude, longitude));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (requestCode) {
			case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
				// An empty grantResults array, as from an interrupted request, falls through to
				// the toast.
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Retries detection 500 ms later on this thread's looper, with this fragment
					// again as the listener.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LocationUtils.requestLocation(getActivity(), MDFLocation.this);
						}
					}, 500);
				} else {
					Toast.makeText(getActivity(), R.string.user_should_accept_permission,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Auto mode returns mLat, which is 0 if nothing was detected. Manual mode parses the field
	 * text, and Double.parseDouble throws NumberFormatException on empty or non-numeric text.
	 */
	public double getLatitude() {
		return mAuto ? mLat : Double.parseDouble(mLatEt.getText().toString());
	}

	public double getLongitude() {
		return mAuto ? mLng : Double.parseDouble(mLongEt.getText().toString());
	}

	/**
	 * Substitutes the [lat] and [lng] placeholders in the format string; a format such as "Lat:
	 * [lat], Lng: [lng]" with 21.5 and 39.2 gives "Lat: 21.5, Lng: 39.2".
	 */
	private String getLocationText(double latitude, double longitude) {
		return mDetectedLocTextFormat
				.replace("[lat]", Double.toString(latitude))
				.replace("[lng]", Double.toString(longitude));
	}
}
