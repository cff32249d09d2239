/*
 * Holds a country, state, city and district and persists them as one semicolon-joined string in
 * SharedPreferences. save writes that string; load reads it back, splits it into the four parts
 * and reports success only when country and state are both present and non-empty.
 */
package com.brarorel.core.main.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;

public class Region
{
    private String country;
    private String state;
    private String city;
    private String district;

    public Region()
    {

    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getDistrict() {
        return district;
    }
    public void setDistrict(String district) {
        this.district = district;
    }

    String toStorageString()
    {
        // String.format writes a null field as the text "null", which later reads back as that
        // string rather than null; save replaces only null city and district with empty strings
        // before calling this.
        return String.format("%s;%s;%s;%s", country, state, city, district);
    }

    boolean parseStorageString(String storageString)
    {
        boolean result = false;
        if(storageString != null)
        {
            // split drops trailing empty strings, so "US;CA;;" yields two parts and city and
            // district come back as null. A part that itself contains ';' would shift every later
            // field.
            String[] array = storageString.split(";");

            country = 0 < array.length ? array[0] : null;
            state = 1 < array.length ? array[1] : null;
            city = 2 < array.length ? array[2] : null;
            district = 3 < array.length ? array[3] : null;
            result = true;
        }
        return result;
    }

    public boolean save()
    {
        this.city = null != this.city ? this.city : "";
        this.district = null != this.district ? this.district : "";

        boolean result = false;
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("my_user_region", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("region_string", toStorageString());
        result = editor.commit();
        return result;
    }

    public boolean load()
    {
        boolean result = false;
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("my_user_region", Context.MODE_PRIVATE);
        // The null default makes parseStorageString return false when nothing has been saved yet.
        String regionString = sharedPreferences.getString("region_string", null);

        result = parseStorageString(regionString);
        if(result)
        {
            // A parsed string counts as loaded only when it also passes isComplete, so city and
            // district may be empty but country and state may not.
            result = isComplete();
        }

        return result;
    }

    public boolean isComplete()
    {
        boolean result = false;

        if(country != null && country.length() > 0 &&
                state != null && state.length() > 0)
        {
            result = true;
        }

        return result;
    }
}
