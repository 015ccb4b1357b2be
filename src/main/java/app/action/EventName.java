package app.action;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Event Name (event type in api)
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventName {
    /**
     * Source retention only: these are plain strings with no runtime check.
     */
    String CLICK = "click";
    String RECEIVE = "receive";
    String UPDATE = "update";
    // Permission reject or granted
    String ACCEPT = "accept";
    String REJECT = "reject";
    String ASK = "ask";
    // Permission id
    String LOCATION = "location";
    String TELEPHONY = "telephony";
}
