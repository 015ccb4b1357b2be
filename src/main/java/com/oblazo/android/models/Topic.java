/*
 * Holds one topic (code, name, visibility, subscription flag, parent code) and converts it to and
 * from org.json objects and Android Parcels. topicArrayFromJson reads a list from a response under
 * "topics", or under "data" when "topics" is absent, and converts each entry with topicFromJson.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.oblazo.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topics representation object.
 *
 */
public class Topic implements Parcelable {
    /**
     * When both keys are present, this one wins and the other list is ignored.
     */
    private static final String TOPICS_KEY = "topics";

    private static final String DATA_KEY = "data";
    private static final String CODE_KEY = "code";
    private static final String NAME_KEY = "name";
    private static final String VISIBLE_KEY = "visible";
    private static final String SUBSCRIBED_KEY = "subscribed";
    private static final String PARENT_CODE_KEY = "parentCode";

    private String code;
    private String name;
    private boolean visible;
    private boolean subscribed;
    private String parentCode;

    /**
     * Recreates topics through the Parcel constructor so they can travel in Intents and Bundles.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public Topic(){}

    /**
     * Keeps the input order. A null array, or a null element inside it, throws
     * NullPointerException.
     */
    public static JSONArray jsonArrayFromTopicArray(Topic[] topicArray) {
        JSONArray jsonArray = new JSONArray();
        for (Topic topic : topicArray) {
            jsonArray.put(jsonFromTopic(topic));
        }
        return jsonArray;
    }

    /**
     * A null code, name or parent code is left out, because JSONObject.put with a null value
     * removes the key. The two booleans are always written.
     */
    public static JSONObject jsonFromTopic(Topic topic) {
        JSONObject topicJson = new JSONObject();
        try {
            topicJson.put(CODE_KEY, topic.code);
            topicJson.put(NAME_KEY, topic.name);
            topicJson.put(VISIBLE_KEY, topic.visible);
            topicJson.put(SUBSCRIBED_KEY, topic.subscribed);
            topicJson.put(PARENT_CODE_KEY, topic.parentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topicJson;
    }

    /**
     * Never returns null: a null response or one with neither key gives an empty array. If an
     * entry is not an object, the error is printed and that slot and all later ones stay null; for
     * three entries with a bad second one, the result is [topic, null, null].
     */
    public static Topic[] topicArrayFromJson(JSONObject response) {
        Topic[] topics = new Topic[0];
        if (response != null) {
            try {
                if (response.has(TOPICS_KEY)) {
                    JSONArray topicsArray = response.getJSONArray(TOPICS_KEY);
                    topics = new Topic[topicsArray.length()];
                    for (int i = 0; i < topicsArray.length(); i++) {
                        topics[i] = topicFromJson(topicsArray.getJSONObject(i));
                    }
                } else if (response.has(DATA_KEY)) {
                    JSONArray topicsArray = response.getJSONArray(DATA_KEY);
                    topics = new Topic[topicsArray.length()];
                    for (int i = 0; i < topicsArray.length(); i++) {
                        topics[i] = topicFromJson(topicsArray.getJSONObject(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return topics;
    }

    /**
     * Absent keys keep the defaults, null or false. A value of the wrong type stops parsing at
     * that field, so fields set earlier are kept and later ones stay at their defaults.
     */
    public static Topic topicFromJson (JSONObject topicJson) {
        Topic topic = new Topic();
        if (topicJson != null) {
            try {
                if (topicJson.has(CODE_KEY)) {
                    topic.code = topicJson.getString(CODE_KEY);
                }
                if (topicJson.has(NAME_KEY)) {
                    topic.name = topicJson.getString(NAME_KEY);
                }
                if (topicJson.has(VISIBLE_KEY)) {
                    topic.visible = topicJson.getBoolean(VISIBLE_KEY);
                }
                if (topicJson.has(SUBSCRIBED_KEY)) {
                    topic.subscribed = topicJson.getBoolean(SUBSCRIBED_KEY);
                }
                if (topicJson.has(PARENT_CODE_KEY)) {
                    topic.parentCode = topicJson.getString(PARENT_CODE_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return topic;
    }

    /**
     * Must mirror writeToParcel: code, name, visible, subscribed, parentCode, with each boolean
     * stored as one byte where 1 means true.
     */
    public Topic(Parcel parcel) {
        this.code = parcel.readString();
        this.name = parcel.readString();
        this.visible = parcel.readByte() == 1;
        this.subscribed = parcel.readByte() == 1;
        this.parentCode = parcel.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Changing this order requires the same change in the Parcel constructor, or fields will
        // be read into the wrong members.
        parcel.writeString(this.code);
        parcel.writeString(this.name);
        parcel.writeByte((byte) (this.visible ? 1 : 0));
        parcel.writeByte((byte) (this.subscribed ? 1 : 0));
        parcel.writeString(this.parentCode);
    }
}
