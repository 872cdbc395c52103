/*
 * Holds a single shared ad listener slot; the instance is created when its holder class is first
 * used.
 */
package app.ads;

public final class AdManager {

    public AdLoadListener listener;

    private AdManager() {}

    public static class AdManagerHolder {
        public static final AdManager INSTANCE = new AdManager();
    }

}
