package com.privodex.tiltshift;

import android.app.Activity;

public class Activity_Crop_Rotate extends Activity {
}
