/*
 * Binds the dialog_location layout: a ScrollView root plus ten required child views, namely a
 * detect-location button, latitude and longitude EditTexts with their TextInputLayouts, auto and
 * manual radio buttons, a LocationsSpinner and two text views. inflate produces the root detached
 * unless asked to attach it, and bind resolves each child beneath the root in a fixed order,
 * building the binding only when every lookup succeeds. The public final fields are assigned once
 * in the constructor and give callers direct access to each view.
 */
package com.selrivia.hisn_almuslim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.components.LocationsSpinner;

public final class DialogLocationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDetectLocation;

  @NonNull
  public final EditText etLatitude;

  @NonNull
  public final EditText etLongitude;

  @NonNull
  public final RadioButton rbAuto;

  @NonNull
  public final RadioButton rbManual;

  @NonNull
  public final LocationsSpinner spinnerLocations;

  /**
   * Found by its own id, separately from etLatitude; bind does not check how the two views are
   * nested.
   */
  @NonNull
  public final TextInputLayout tilLatitude;

  @NonNull
  public final TextInputLayout tilLongitude;

  @NonNull
  public final TextView tvDetectedLocation;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private, so every instance comes from bind, after each argument has been found non-null.
   */
  private DialogLocationBinding(@NonNull ScrollView rootView, @NonNull Button btnDetectLocation,
      @NonNull EditText etLatitude, @NonNull EditText etLongitude, @NonNull RadioButton rbAuto,
      @NonNull RadioButton rbManual, @NonNull LocationsSpinner spinnerLocations,
      @NonNull TextInputLayout tilLatitude, @NonNull TextInputLayout tilLongitude,
      @NonNull TextView tvDetectedLocation, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnDetectLocation = btnDetectLocation;
    this.etLatitude = etLatitude;
    this.etLongitude = etLongitude;
    this.rbAuto = rbAuto;
    this.rbManual = rbManual;
    this.spinnerLocations = spinnerLocations;
    this.tilLatitude = tilLatitude;
    this.tilLongitude = tilLongitude;
    this.tvDetectedLocation = tvDetectedLocation;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_location, parent, false);
    // Attaching goes through addView, so this branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, and id is overwritten before each one, so only the first
    // missing view is reported: with the first four present but rb_manual absent, the block is
    // left at that check and spinner_locations through tv_message are never searched.
    missingId: {
      id = R.id.btn_detect_location;
      Button btnDetectLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnDetectLocation == null) {
        break missingId;
      }

      id = R.id.et_latitude;
      EditText etLatitude = ViewBindings.findChildViewById(rootView, id);
      if (etLatitude == null) {
        break missingId;
      }

      id = R.id.et_longitude;
      EditText etLongitude = ViewBindings.findChildViewById(rootView, id);
      if (etLongitude == null) {
        break missingId;
      }

      id = R.id.rb_auto;
      RadioButton rbAuto = ViewBindings.findChildViewById(rootView, id);
      if (rbAuto == null) {
        break missingId;
      }

      id = R.id.rb_manual;
      RadioButton rbManual = ViewBindings.findChildViewById(rootView, id);
      if (rbManual == null) {
        break missingId;
      }

      id = R.id.spinner_locations;
      // The variable's LocationsSpinner type sets what findChildViewById returns, so a view with
      // this id but of another class throws ClassCastException on assignment instead of the
      // missing-view error.
      LocationsSpinner spinnerLocations = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLocations == null) {
        break missingId;
      }

      id = R.id.til_latitude;
      TextInputLayout tilLatitude = ViewBindings.findChildViewById(rootView, id);
      if (tilLatitude == null) {
        break missingId;
      }

      id = R.id.til_longitude;
      TextInputLayout tilLongitude = ViewBindings.findChildViewById(rootView, id);
      if (tilLongitude == null) {
        break missingId;
      }

      id = R.id.tv_detected_location;
      TextView tvDetectedLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectedLocation == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a ScrollView.
      return new DialogLocationBinding((ScrollView) rootView, btnDetectLocation, etLatitude,
          etLongitude, rbAuto, rbManual, spinnerLocations, tilLatitude, tilLongitude,
          tvDetectedLocation, tvMessage);
    }
    // Reached only after a break; the message reads e.g. "Missing required view with ID:
    // com.selrivia.hisn_almuslim:id/et_latitude".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
