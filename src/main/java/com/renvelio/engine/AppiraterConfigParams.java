package com.renvelio.engine;

/**
 * Thresholds for the rating prompt, as the engine passes them to RCatRateMeHelper.initialize.
 */
public class AppiraterConfigParams {
	public double[] daysBeforeReminding;
	public double daysUntilPrompt;
	public int significantEventsUntilPrompt;
	public int usesUntilPrompt;

	public AppiraterConfigParams(double[] daysBeforeReminding, double daysUntilPrompt, int significantEventsUntilPrompt, int usesUntilPrompt) {
		this.daysBeforeReminding = daysBeforeReminding;
		this.daysUntilPrompt = daysUntilPrompt;
		this.significantEventsUntilPrompt = significantEventsUntilPrompt;
		this.usesUntilPrompt = usesUntilPrompt;
	}
}
