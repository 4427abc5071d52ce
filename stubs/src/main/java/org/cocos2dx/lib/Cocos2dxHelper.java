// Stand-in for Cocos2d-x's Cocos2dxHelper (the engine is not rebuilt): there is no GL thread, the task runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void runOnGLThread(Runnable task) {
		task.run();
	}
}
