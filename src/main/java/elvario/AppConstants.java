/*
 * Fixed thresholds for features that open up with use, measured against the favourite count and
 * the start count that FavoriteStore keeps.
 */
package elvario;

public class AppConstants {
    /**
     * The other sources are offered once the favourite count is above this.
     */
    public static final int MIN_FAVORITES = 2;
    /**
     * The promo and SHOW_MANGA dialogs show once the app has been started more often than this.
     */
    public static final int MIN_LAUNCH_COUNT = 3;
    /**
     * The external player is used once the app has been started more often than this.
     */
    public static final int OPEN_COUNT_THRESHOLD = 7;
}
