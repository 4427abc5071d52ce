// Stand-in for the Baidu game SDK (not served by any registry): told when the player leaves through Baidu's exit.
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
