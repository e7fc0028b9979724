/*
 * Starts the Flurry session once when the application process is created, before any activity
 * runs.
 */
package com.privodex.tiltshift;

import android.app.Application;

import com.privodex.Util.FlurryLogEventCommon;

public class AwesomeMiniatureApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        
		FlurryLogEventCommon.startFlurrySession(this);
    }
}
