// Stand-in for LG U+'s ARM licence client: the listener the app implements.
package com.lgt.arm;

public interface LGUArmListener {

	void onArmResult();
}
