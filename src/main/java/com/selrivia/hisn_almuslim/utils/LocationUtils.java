/*
 * Obtains one device location fix and reports it through OnLocationUpdate. requestLocation checks
 * the fine-location permission and starts LocationTask. LocationTask registers itself on the
 * enabled GPS and network providers and, for an ActivityBase context, shows a progress dialog,
 * while doInBackground just waits on mDone. The first fix delivers latitude and longitude. A
 * missing permission, no provider, a disabled provider or a user dismissal reports an error code
 * instead. All of these paths finish through endProcess.
 */
package com.selrivia.hisn_almuslim.utils;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.selrivia.hisn_almuslim.ActivityBase;
import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.dialogs.BaseDialogFragment;
import com.selrivia.hisn_almuslim.dialogs.MDFProgress;

public class LocationUtils {

    /**
     * Codes passed to onLocationFail; ERROR_NOTHING is never passed, because endProcess treats it
     * as success.
     */
    public static final int ERROR_NOTHING = 0;
    public static final int ERROR_PERMISSION_NOT_GRANTED = 1;
    public static final int ERROR_PROVIDERS_NOT_AVAILABLE = 2;
    public static final int ERROR_USER_DISMISSAL = 3;

    /**
     * Without the permission the callback fails at once, and no task or dialog is created.
     */
    public static void requestLocation(Context context, OnLocationUpdate callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            new LocationTask(context, callback).execute();
        } else {
            callback.onLocationFail(ERROR_PERMISSION_NOT_GRANTED);
        }
    }

    private static class LocationTask extends AsyncTask<String, Integer, String>
            implements BaseDialogFragment.DialogFragmentListener, LocationListener {

        private final Context mContext;
        private final LocationManager mLocMan;
        private final MDFProgress mDialog;
        private final OnLocationUpdate mCallback;

        /**
         * Volatile because endProcess sets it from main-thread callbacks while doInBackground
         * reads it on a worker thread.
         */
        private volatile boolean mDone = false;
        /**
         * Set just before closing the dialog so that onDialogDismiss can tell this dismissal from
         * one by the user and does not report ERROR_USER_DISMISSAL after a result.
         */
        private boolean mDismissedProgrammatically = false;

        public LocationTask(Context context, OnLocationUpdate callback) {
            mContext = context;
            mCallback = callback;

            mLocMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            mDialog = MDFProgress.newInstance(context.getString(R.string.location_progress_text));
            mDialog.setCancelable(false);
            mDialog.setDialogFragmentListener(this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Checked again because requestLocationUpdates needs the permission at the moment it
            // is called.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                boolean gpsEnabled = mLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = mLocMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Both providers may be registered at once; whichever delivers first wins, since
                // onLocationChanged ends the request on the first fix.
                if (gpsEnabled)
                    mLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                if (networkEnabled)
                    mLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                // With no provider enabled the request fails here and the dialog is never shown;
                // mDone is already true when doInBackground starts, so its loop exits at once.
                if (!gpsEnabled && !networkEnabled) {
                    endProcess(ERROR_PROVIDERS_NOT_AVAILABLE);
                } else if (mContext instanceof ActivityBase) {
                    FragmentManager fm = ((ActivityBase) mContext).getFragmentManager();
                    mDialog.show(fm, "progress dialog");
                }
            } else {
                endProcess(ERROR_PERMISSION_NOT_GRANTED);
            }
        }

        // keeps the task alive until a location arrives or the process ends
        @Override
        public String doInBackground(String... strings) {
            while (!mDone)
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    // An interrupted sleep is only logged; the loop ends only through mDone, at
                    // most about 500 ms after it is set.
                    Log.e(LocationTask.class.getSimpleName(), e.getMessage());
                }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        public void onDialogButtonClick(BaseDialogFragment dialog, String tag, DialogAction which) {
        }

        @Override
        public void onDialogDismiss(BaseDialogFragment dialog, String tag) {
            if (!mDismissedProgrammatically)
                endProcess(ERROR_USER_DISMISSAL);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Fixes still queued when the request has ended are dropped: one outcome per request.
            if (mDone) return;
            mCallback.onLocationUpdate(location.getLatitude(), location.getLongitude());
            endProcess();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
            // Losing either provider ends the request, even if the other one is still enabled.
            if (!mDone) endProcess(ERROR_PROVIDERS_NOT_AVAILABLE);
        }

        public void endProcess() {
            endProcess(ERROR_NOTHING);
        }

        /**
         * Updates are removed first so no further fix arrives, and the flag is set before
         * dismissing. The error is reported next, and mDone is set last to release the background
         * loop.
         */
        public void endProcess(int error) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLocMan.removeUpdates(this);
            }
            if (mDialog.isAdded()) {
                mDismissedProgrammatically = true;
                try {
                    // Failures are caught so that the callback and mDone still run.
                    mDialog.dismiss();
                } catch (Exception e) {
                    Log.e("LocationUtils", e.getMessage());
                }
            }

            if (error != ERROR_NOTHING) {
                mCallback.onLocationFail(error);
            }
            mDone = true;
        }
    }

    public interface OnLocationUpdate {

        void onLocationUpdate(double lat, double lon);

        void onLocationFail(int errorCode);
    }

}
