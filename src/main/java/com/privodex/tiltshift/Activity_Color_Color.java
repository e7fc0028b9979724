package com.privodex.tiltshift;

import android.app.Activity;

public class Activity_Color_Color extends Activity {
}
