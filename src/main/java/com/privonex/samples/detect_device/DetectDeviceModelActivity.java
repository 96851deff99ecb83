package com.privonex.samples.detect_device;

import android.app.Activity;
import android.os.Build;

public class DetectDeviceModelActivity extends Activity {

	/** The model name of the device, such as "Desire HD". */
	public String getName() {
		return Build.MODEL;
	}
}
