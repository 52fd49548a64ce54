/*
 * Holds the full name of the app's C2D_MESSAGE permission as a constant.
 */
package com.renvelio.games.orcs.world;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renvelio.games.orcs.world.permission.C2D_MESSAGE";
    }
}
