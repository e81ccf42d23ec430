// Stand-in for the Cocos2d-x engine's handler (org.cocos2dx.lib), which is not rebuilt here: a
// Handler on the main thread with no message codes of its own.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHandler extends Handler {
	public Cocos2dxHandler(Cocos2dxActivity activity) {
		super(Looper.getMainLooper());
	}
}
