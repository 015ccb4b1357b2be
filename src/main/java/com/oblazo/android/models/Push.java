/*
 * Parses a push notification payload into typed fields and writes it back as JSON. Both
 * constructors need an appKey in the payload. Without it, or with a null payload, nothing is read
 * and every field keeps its default, including a null layout. gif and buttons may arrive as JSON
 * arrays or as strings holding them, and are normalized to arrays. action and each button are
 * handed raw to PushAction and PushButton. Parse errors surface as unchecked throws from the
 * constructor.
 */
package com.oblazo.android.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push class with all possible values that arrive from a Push Notification
 */
public class Push {

    public final static String EXTRA_PUSH = "com.oblazo.android.EXTRA_PUSH";

    private static final String ID_KEY = "id";
    private static final String APP_KEY_KEY = "appKey";
    private static final String TITLE_KEY = "title";
    private static final String BODY_KEY = "body";
    private static final String ICON_KEY = "icon";
    private static final String IMAGE_KEY = "image";
    private static final String GIF_KEY = "gif";
    private static final String LAYOUT_KEY = "layout";
    private static final String DATA_KEY = "data";
    private static final String SILENT_KEY = "silent";
    private static final String ACTION_KEY = "action";
    private static final String BUTTONS_KEY = "buttons";


    private String appKey;
    /**
     * 0 when the payload has no id.
     */
    private int id;
    private String title;
    private String body;
    private String icon;
    private String image;
    private String[] gif;
    private PushAction action;
    private PushButton[] buttons;
    private Layout layout;
    private String data;
    private boolean silent;

    /**
     * Throws JSONException when payLoad is not valid JSON object text.
     */
    public Push(String payLoad) throws JSONException {
        this(new JSONObject(payLoad));
    }

    public Push(JSONObject payload) {
        if (payload != null && payload.has(APP_KEY_KEY)) {

            try {
                appKey = payload.getString(APP_KEY_KEY);
                if (payload.has(ID_KEY)) {
                    id = payload.getInt(ID_KEY);
                }
                if (payload.has(TITLE_KEY)) {
                    title = payload.getString(TITLE_KEY);
                }
                if (payload.has(BODY_KEY)) {
                    body = payload.getString(BODY_KEY);
                }
                if (payload.has(ICON_KEY)) {
                    icon = payload.getString(ICON_KEY);
                }
                if (payload.has(IMAGE_KEY)) {
                    image = payload.getString(IMAGE_KEY);
                }
                if (payload.has(GIF_KEY)) {
                    Object gifField = payload.get(GIF_KEY);
                    JSONArray gifArray = null;
                    if (gifField instanceof String) {
                        String gifString = (String) gifField;
                        // A string starting with "[" is parsed as an array; any other string is
                        // taken as one value. Example: "a.gif" becomes ["a.gif"], while
                        // "["a.gif","b.gif"]" gives two entries.
                        if (gifString.startsWith("[")) {
                            gifArray = new JSONArray(gifString);
                        } else {
                            gifArray = new JSONArray("[\"" + gifString + "\"]");
                        }
                    } else {
                        // Anything other than a string or an array fails this cast, and the catch
                        // below rethrows the ClassCastException.
                        gifArray = (JSONArray) gifField;
                    }
                    if (gifArray != null) {
                        gif = new String[gifArray.length()];
                        for (int i = 0; i < gifArray.length(); i++) {
                            gif[i] = gifArray.getString(i);
                        }
                    }
                }
                if (payload.has(ACTION_KEY)) {
                    action = new PushAction(payload.get(ACTION_KEY));
                }
                if (payload.has(BUTTONS_KEY)) {
                    Object buttonsField = payload.get(BUTTONS_KEY);
                    JSONArray buttonsArray = null;
                    if (buttonsField instanceof String) {
                        // A string here must hold a JSON array; unlike gif, a single value is not
                        // wrapped.
                        buttonsArray = new JSONArray((String) buttonsField);
                    } else {
                        buttonsArray = (JSONArray) buttonsField;
                    }
                    if (buttonsArray != null) {
                        buttons = new PushButton[buttonsArray.length()];

                        for (int i = 0; i < buttonsArray.length(); i++) {
                            // Elements are passed as they are, object or string; toString writes
                            // buttons as strings, so both forms occur.
                            buttons[i] = new PushButton(buttonsArray.get(i));
                        }
                    }
                }
                // Default for payloads with an appKey; parseLayout also falls back to basic.
                layout = Layout.basic;
                if (payload.has(LAYOUT_KEY)) {
                    String layoutField = payload.getString(LAYOUT_KEY);
                    layout = parseLayout(layoutField);
                }
                if (payload.has(DATA_KEY)) {
                    data = payload.getString(DATA_KEY);
                }
                // Only a real boolean counts: the string "true" leaves silent false.
                if (payload.has(SILENT_KEY) && payload.get(SILENT_KEY) instanceof Boolean) {
                    silent = payload.getBoolean(SILENT_KEY);
                } else {
                    silent = false;
                }
            } catch (Throwable throwable) {
                // Any failure, a checked JSONException included, is rethrown unchanged even though
                // this constructor declares no exception, so callers of Push(JSONObject) may still
                // receive a JSONException.
                throw Push.<RuntimeException>sneakyThrow(throwable);
            }
        }
    }

    /**
     * Matches names case-sensitively: "half_width" gives half_width, while "HALF_WIDTH" or an
     * unknown value gives basic.
     */
    private Layout parseLayout(String layoutField) {
        if (Layout.half_width.name().equals(layoutField)) {
            return Layout.half_width;
        }
        if (Layout.full_width.name().equals(layoutField)) {
            return Layout.full_width;
        }
        return Layout.basic;
    }

    public PushAction getAction() {
        return action;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBody() {
        return body;
    }

    public PushButton[] getButtons() {
        return buttons;
    }

    public String getData() {
        return data;
    }

    public String[] getGif() {
        return gif;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Layout getLayout() {
        return layout;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * Writes the push back as JSON. action and buttons are written as their toString() strings, a
     * form the constructor also accepts. A push without an action is written without one.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(APP_KEY_KEY, appKey);
            // id is written even when it is 0, and silent is always written.
            json.put(ID_KEY, id);
            json.put(TITLE_KEY, title);
            json.put(BODY_KEY, body);
            if (icon != null) {
                json.put(ICON_KEY, icon);
            }
            if (image != null) {
                json.put(IMAGE_KEY, image);
            }
            // gif is always written back as an array, which the constructor reads directly.
            if (gif != null) {
                JSONArray gifArray = new JSONArray();
                for (int i = 0; i < gif.length; i++) {
                    gifArray.put(gif[i]);
                }
                json.put(GIF_KEY, gifArray);
            }
            if (action != null) {
                // Because the action is written as a string, a reparsed push passes a string to
                // PushAction.
                json.put(ACTION_KEY, action.toString());
            }
            if (buttons != null) {
                JSONArray buttonsArray = new JSONArray();
                for (PushButton pushButton : buttons) {
                    buttonsArray.put(pushButton.toString());
                }
                json.put(BUTTONS_KEY, buttonsArray);
            }
            json.put(LAYOUT_KEY, layout);
            if (data != null) {
                json.put(DATA_KEY, data);
            }
            json.put(SILENT_KEY, silent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause, and the unchecked cast lets the original throwable pass through unchanged.
        throw (T) thrown;
    }
}
