package com.privodex.tiltshift;

import android.app.Activity;

public class Activity_Blur_Live_Blur extends Activity {
}
