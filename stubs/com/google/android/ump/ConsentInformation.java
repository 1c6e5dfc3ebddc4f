// Stand-in for the User Messaging Platform (not served here): the consent answers are kept in
// the app's "ump_consent" preferences, and reset() forgets them.
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private final SharedPreferences consent;

    ConsentInformation(Context context) {
        consent = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void reset() {
        consent.edit().clear().apply();
    }
}
