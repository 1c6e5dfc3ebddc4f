// Stand-in for the User Messaging Platform (not served here): hands out the consent this
// stand-in keeps.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }
}
