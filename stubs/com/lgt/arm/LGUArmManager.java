// Stand-in for LG U+'s ARM licence client. No licence server can be reached here, so every check
// is refused: the result is "connected" (netState 1) with a failing resCode.
package com.lgt.arm;

import android.content.Context;

public class LGUArmManager {

	public int netState;
	public int resCode;
	public String resMsg;

	private LGUArmListener listener;

	public LGUArmManager(Context context) {
	}

	public void setArmListener(LGUArmListener listener) {
		this.listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String aid) {
		netState = 1;
		resCode = 0;
		resMsg = "The licence could not be verified.";
		if (listener != null) listener.onArmResult();
	}
}
