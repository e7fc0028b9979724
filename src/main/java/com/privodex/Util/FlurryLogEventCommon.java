/*
 * Routes Flurry analytics calls through one gate: every method returns without calling Flurry when
 * Activity_Main.market is MOBIROO. startFlurrySession opens a session with an app key chosen by
 * market. endFlurrySession closes it, and the two logEventFlurryData overloads send named events
 * with string parameters.
 */
package com.privodex.Util;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.privodex.tiltshift.Activity_Main;

import java.util.HashMap;
import java.util.Map;

public class FlurryLogEventCommon {

	private static final String TAG = "FlurryLogEventCommon";
	
	public static void startFlurrySession( Context context ) {
		
		// MOBIROO builds never start a session, so the other methods also return early for it.
		if (Activity_Main.market == Activity_Main.MARKET.MOBIROO) { return;}
		
		// Each market reports to its own Flurry app key
		if (Activity_Main.market == Activity_Main.MARKET.LVL || Activity_Main.market == Activity_Main.MARKET.NAVER || Activity_Main.market == Activity_Main.MARKET.TEST) {
			// LVL, NAVER and TEST share this one key.
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_DEFAULT");
		}
		else if(Activity_Main.market == Activity_Main.MARKET.TSTORE) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_TSTORE");
		}
		else if(Activity_Main.market == Activity_Main.MARKET.AMAZON) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_AMAZON");
		}
		else if(Activity_Main.market == Activity_Main.MARKET.SAMSUNG) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_SAMSUNG");
		}
		else if(Activity_Main.market == Activity_Main.MARKET.LGU) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_LGU");
		}
		else if(Activity_Main.market == Activity_Main.MARKET.KT) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_KT");
		}
	}
	
	public static void endFlurrySession( Context context ) {
		if (Activity_Main.market == Activity_Main.MARKET.MOBIROO) { return;}
		// Ends the session for any market other than MOBIROO.
		FlurryAgent.onEndSession(context);
	}
	
	public static void logEventFlurryData( String name, String key, String value ) {
		
		if ( Activity_Main.market == Activity_Main.MARKET.MOBIROO) { return;}
		
		// Wraps the single pair in a map, e.g. ("save", "format", "jpg") sends event save with
		// {format=jpg}.
		Map<String, String> flurry_value = new HashMap<>();
		flurry_value.put(key, value);
    	FlurryAgent.logEvent(name, flurry_value);
    }
	
	public static void logEventFlurryData( String name, Map<String, String> flurry_values ) {
		
		if ( Activity_Main.market == Activity_Main.MARKET.MOBIROO) { return;}
		
		// Sends a copy, so later changes the caller makes to flurry_values don't reach the map
		// handed to Flurry.
		Map<String, String> sendItem = new HashMap<>( flurry_values );
    	FlurryAgent.logEvent(name, sendItem);
    }
}
