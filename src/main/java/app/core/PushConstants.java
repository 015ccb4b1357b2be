/*
 * Shared constants: bundle keys read from notification data, request codes, an accuracy limit and
 * durations in milliseconds.
 */
package app.core;

public class PushConstants {

    //Notification data bundle keys to obtain
    public static final String COLOR_KEY = "oblazo.color";
    public static final String ICON_KEY = "oblazo.icon";
    public static final String ACTIVITY_KEY = "oblazo.activity";


    /***
     * Request codes
     */
    public static final int REQUEST_CODE = 50001;
    /**
     * These evaluate to 50010, 50011 and 50012, each one past the last, so none of them collides
     * with REQUEST_CODE.
     */
    public static final int REQUEST_CODE_SYNC = REQUEST_CODE + 9;
    public static final int REQUEST_CODE_LOCATION = REQUEST_CODE_SYNC + 1;
    public static final int REQUEST_CODE_PUSH = REQUEST_CODE_LOCATION + 1;


    /**
     * Max accuracy 150 mts
     */
    public static final float ACCURACY_THRESHOLD = 150;


    public static final int TWO_MINUTES_MILLIS = 1000 * 60 * 2;
    public static final int TEN_MINUTES_MILLIS = TWO_MINUTES_MILLIS * 5;
    /**
     * Computed in int arithmetic as 600000 * 24 * 6 = 86,400,000, well under the int limit, then
     * widened to long.
     */
    public static final long ONE_DAY_MILLIS = TEN_MINUTES_MILLIS * 24 * 6;


}
