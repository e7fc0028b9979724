package com.privodex.tiltshift;

import android.app.Activity;

public class Activity_Border_Vignetting extends Activity {
}
