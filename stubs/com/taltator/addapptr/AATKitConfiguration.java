// Stand-in for the ad SDK, which no registry serves (see README): what AATKit.init is given.
package com.taltator.addapptr;

import android.app.Application;

public class AATKitConfiguration
{
	final Application application;
	AATKit.Delegate delegate;
	Integer testModeAccountId;
	boolean shouldCacheRules;
	String initialRules;

	public AATKitConfiguration(Application application) {
		this.application = application;
	}

	public void setDelegate(AATKit.Delegate delegate) {
		this.delegate = delegate;
	}

	public void setTestModeAccountId(int testModeAccountId) {
		this.testModeAccountId = testModeAccountId;
	}

	public void setShouldCacheRules(boolean shouldCacheRules) {
		this.shouldCacheRules = shouldCacheRules;
	}

	public void setInitialRules(String initialRules) {
		this.initialRules = initialRules;
	}
}
