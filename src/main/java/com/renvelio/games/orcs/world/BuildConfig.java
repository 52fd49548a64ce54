package com.renvelio.games.orcs.world;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
