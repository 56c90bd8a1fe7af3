/*
 * Shows a spinner of countries read from a raw XML resource and reports the chosen country's
 * latitude and longitude to a listener. Each constructor runs init, which parses the resource into
 * Country objects and builds one label per country in the same order. Because labels and countries
 * share indexes, an adapter item id picks its Country on selection. init also preselects the first
 * country with ISO "SA", or position 0 when there is none.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selrivia.hisn_almuslim.R;
import com.selrivia.hisn_almuslim.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocationsSpinner extends Spinner {

    private OnLocationSelectedListener mCallback;

    public LocationsSpinner(Context context) {
        super(context);
        init();
    }

    public LocationsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // retrieveCountries returns whatever was parsed before any error, possibly an empty list.
        List<Country> countries = retrieveCountries(getContext());
        // -1 means no "SA" entry seen yet; only the first match is kept.
        int defaultCountryPosition = -1;

        List<String> countriesNames = new ArrayList<>();

        for (Country country : countries) {

            // Separator entries get no ISO prefix and can never become the default selection.
            if (country.name.equals("-----")) {
                countriesNames.add("-----");

            } else {
                // A country with ISO "SA" and name "X" is shown as "(SA) X".
                countriesNames.add("(" + country.ISO + ") " + country.name);

                // size() - 1 is the index of the label just added, which is also the index of this
                // country.
                if (defaultCountryPosition == -1 && country.ISO.equals("SA"))
                    defaultCountryPosition = countriesNames.size() - 1;
            }
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, countriesNames);
        setAdapter(adapter);

        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter uses the position as the item id, so id indexes countries.
                // Selections made while no listener is set are not reported.
                if (mCallback != null)
                    mCallback.onLocationSelected(countries.get((int) id).latitude,
                            countries.get((int) id).longitude);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Position 0 is the fallback when no "SA" entry exists.
        setSelection(defaultCountryPosition == -1 ? 0 : defaultCountryPosition);
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        mCallback = listener;
    }

    /**
     * Pull-parses the resource. Each country start tag creates a Country, and text inside
     * latitude, longitude and the language-specific name element fills its fields. The country end
     * tag appends it. Any exception is logged and ends parsing early.
     */
    private static List<Country> retrieveCountries(Context context) {

        List<Country> result = new ArrayList<>();

        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();

            InputStream in = context.getResources().openRawResource(R.raw.fixed_locations);
            xpp.setInput(in, "UTF-8");

            int eventType = xpp.getEventType();

            // Holds the element whose text is being read. It is reset on every end tag, so
            // whitespace between elements is not read as a value.
            String elementName = null;

            // The locale check runs once, so only one of the two name elements is ever read.
            String nameTag = Utils.isArabic(context) ? "name-ar" : "name-en";
            Country currentCountry = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    elementName = xpp.getName();

                    if (elementName.equals("country")) {
                        currentCountry = new Country();
                        // The ISO code is taken from the first attribute, whatever its name.
                        currentCountry.ISO = xpp.getAttributeValue(0);
                    }
                } else if (eventType == XmlPullParser.TEXT && elementName != null) {
                    if (elementName.equals("latitude"))
                        currentCountry.latitude = Double.parseDouble(xpp.getText());
                    else if (elementName.equals("longitude"))
                        currentCountry.longitude = Double.parseDouble(xpp.getText());
                    else if (elementName.equals(nameTag))
                        currentCountry.name = xpp.getText();
                } else if (eventType == XmlPullParser.END_TAG) {

                    String closingTag = xpp.getName();

                    if (closingTag.equals("country"))
                        result.add(currentCountry);

                    // If we're closing a tag, we're not going to handle its contents
                    elementName = null;
                }

                eventType = xpp.next();
            }
            in.close();
        } catch (Exception e) {
            Log.e("LocationsSpinner", e.getMessage());
        }

        return result;
    }

    public interface OnLocationSelectedListener {

        /**
         * Receives the coordinates of the Country at the selected position.
         */
        void onLocationSelected(double latitude, double longitude);
    }

    /**
     * Holds values filled field by field during parsing. The private constructor means only this
     * class creates instances.
     */
    public static class Country {

        public String ISO;
        public double latitude;
        public double longitude;
        public String name;

        private Country() {
        }

        @Override
        public String toString() {
            return "Country {ISO: '" + ISO + "', Latitude: " + latitude + ", Longitude: " + longitude + "}";
        }
    }

}
