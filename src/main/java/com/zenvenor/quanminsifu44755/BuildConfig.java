package com.zenvenor.quanminsifu44755;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
