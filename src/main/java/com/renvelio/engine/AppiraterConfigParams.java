package com.renvelio.engine;

/**
 * Thresholds for the rating prompt, as the engine passes them to RCatRateMeHelper.initialize.
 */
public class AppiraterConfigParams {
	public double[] daysBeforeReminding;
	public double daysUntilPromt;
	public int significantEventsUntilPromt;
	public int usesUntilPromt;

	public AppiraterConfigParams(double[] daysBeforeReminding, double daysUntilPromt, int significantEventsUntilPromt, int usesUntilPromt) {
		this.daysBeforeReminding = daysBeforeReminding;
		this.daysUntilPromt = daysUntilPromt;
		this.significantEventsUntilPromt = significantEventsUntilPromt;
		this.usesUntilPromt = usesUntilPromt;
	}
}
