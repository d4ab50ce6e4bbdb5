/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package io.moka.epodule;

public final class Manifest  {
    public final static class permission   {
        public final static String C2D_MESSAGE = "io.moka.epodule.permission.C2D_MESSAGE";
    }
}
