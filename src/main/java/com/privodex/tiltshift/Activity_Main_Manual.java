package com.privodex.tiltshift;

import android.app.Activity;

public class Activity_Main_Manual extends Activity {
}
