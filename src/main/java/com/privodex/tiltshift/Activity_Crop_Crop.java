package com.privodex.tiltshift;

import android.app.Activity;

public class Activity_Crop_Crop extends Activity {
}
