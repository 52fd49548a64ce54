/* Stand-in for Amazon GameCircle (com.amazon.ags.api): features an app can ask for. */
package com.amazon.ags.api;

import java.util.EnumSet;

public enum AmazonGamesFeature {
	ACHIEVEMENTS, LEADERBOARDS, WHISPERSYNC;

	public static EnumSet<AmazonGamesFeature> all() { return EnumSet.allOf(AmazonGamesFeature.class); }
}
