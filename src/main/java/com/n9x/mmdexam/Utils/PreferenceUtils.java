/*
 * A static wrapper over one private SharedPreferences file named "MMD_EXAM" that stores session,
 * profile, notification and location values as strings and booleans. init must run with a Context
 * before any other call, because every accessor goes through getSharedPreferences, which
 * dereferences the stored context and would throw NullPointerException while it is unset. Each
 * setter opens a fresh editor, writes one key and calls apply, so later reads in this process see
 * the value at once while the disk write happens in the background. Getters return a fixed default
 * when a key is absent: an empty string for text, and true or false depending on the boolean key.
 */
package com.n9x.mmdexam.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * The class's only mutable state; it keeps whatever Context init received for as long as the
     * class stays loaded.
     */
    private static Context mAppContext;

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private PreferenceUtils() { }

    /**
     * A later call replaces the stored context, and all later reads and writes then go through it;
     * passing null makes every following accessor throw.
     */
    public static void init(Context context) {
        mAppContext = context;
    }

    private static SharedPreferences getSharedPreferences() {
        // The file is looked up by name on each access; MODE_PRIVATE restricts it to this app, and
        // every key in this class lives in this single file.
        return mAppContext.getSharedPreferences("MMD_EXAM", Context.MODE_PRIVATE);
    }

    public static void setStatus(boolean status) {
        // apply returns immediately and reports no success or failure, so a write can't be checked
        // from here.
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_STATUS, status).apply();
    }

    public static boolean getStatus() {
        // The default is true, so a fresh install, or any state after clearAll, reports status as
        // true.
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_STATUS, true);
    }

    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unreachable.
     */
    private static final String PREFERENCE_KEY_USER_ID = "userId";
    private static final String PREFERENCE_KEY_STATUS = "STATUS";
    private static final String PREFERENCE_KEY_NICKNAME = "nickname";
    private static final String PREFERENCE_KEY_CONNECTED = "connected";

    private static final String PREFERENCE_KEY_NOTIFICATIONS = "notifications";
    private static final String PREFERENCE_KEY_NOTIFICATIONS_SHOW_PREVIEWS = "notificationsShowPreviews";
    private static final String PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB = "notificationsDoNotDisturb";
    private static final String PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB_FROM = "notificationsDoNotDisturbFrom";
    private static final String PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB_TO = "notificationsDoNotDisturbTo";

    private static final String PREFERENCE_KEY_GROUP_CHANNEL_DISTINCT = "channelDistinct";

    /**
     * This writes the "userId" key, which is separate from the "uid" key used by
     * setPreferenceKeyUid, so setting one leaves the other unchanged.
     */
    public static void setUserId(String userId) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_USER_ID, userId).apply();
    }

    public static String getUserId() {
        return getSharedPreferences().getString(PREFERENCE_KEY_USER_ID, "");
    }

    public static void setNickname(String userName) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_NICKNAME, userName).apply();
    }

    public static String getNickname() {
        return getSharedPreferences().getString(PREFERENCE_KEY_NICKNAME, "");
    }

    public static void setConnected(boolean connected) {
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_CONNECTED, connected).apply();
    }

    public static boolean getConnected() {
        // The default is false, so connected reads false until something explicitly stores true.
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_CONNECTED, false);
    }

    public static void clearAll() {
        // This removes every key in the file, including profile, location and notification
        // settings, not only session data. Afterwards each getter returns its default, for example
        // getStatus true, getConnected false and getUserId "".
        getSharedPreferences().edit().clear().apply();
    }

    public static void setNotifications(boolean notifications) {
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_NOTIFICATIONS, notifications).apply();
    }

    public static boolean getNotifications() {
        // Notifications default to on when never set.
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_NOTIFICATIONS, true);
    }

    public static void setNotificationsShowPreviews(boolean showPreviews) {
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_NOTIFICATIONS_SHOW_PREVIEWS, showPreviews).apply();
    }

    public static boolean getNotificationsShowPreviews() {
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_NOTIFICATIONS_SHOW_PREVIEWS, true);
    }

    public static void setNotificationsDoNotDisturb(boolean doNotDisturb) {
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB, doNotDisturb).apply();
    }

    public static boolean getNotificationsDoNotDisturb() {
        // Do-not-disturb defaults to off.
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB, false);
    }

    public static void setNotificationsDoNotDisturbFrom(String time) {
        // The time is stored exactly as given, with no format check, so any parsing belongs to the
        // caller.
        getSharedPreferences().edit().putString(PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB_FROM, time).apply();
    }

    public static String getNotificationsDoNotDisturbFrom() {
        // The getter returns "" when no start time has been saved, so callers must handle the
        // empty case before parsing it as a time.
        return getSharedPreferences().getString(PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB_FROM, "");
    }

    public static void setNotificationsDoNotDisturbTo(String time) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB_TO, time).apply();
    }

    public static String getNotificationsDoNotDisturbTo() {
        return getSharedPreferences().getString(PREFERENCE_KEY_NOTIFICATIONS_DO_NOT_DISTURB_TO, "");
    }

    public static void setGroupChannelDistinct(boolean distinct) {
        getSharedPreferences().edit().putBoolean(PREFERENCE_KEY_GROUP_CHANNEL_DISTINCT, distinct).apply();
    }

    public static boolean getGroupChannelDistinct() {
        // Distinct defaults to true when never set.
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_GROUP_CHANNEL_DISTINCT, true);
    }

// Preference Keys
    private static final String PREFERENCE_KEY_USER_NAME = "user_name";
    /**
     * Unlike the camelCase keys above, these use snake_case names; all of them share the same file
     * and are wiped by clearAll.
     */
    private static final String PREFERENCE_KEY_PHONE_NUMBER = "phone_no";
    private static final String PREFERENCE_KEY_USER_EMAIL = "email_id";
    private static final String PREFERENCE_KEY_EXAM_CAT_SPINNER = "spinner";
    private static final String PREFERENCE_KEY_CUSTOM_MESSAGE = "custom_message";
    private static final String PREFERENCE_KEY_PLACE = "place";
    /**
     * Coordinates are kept as strings, so callers convert them; an unset value comes back as "",
     * which Double.parseDouble rejects with NumberFormatException.
     */
    private static final String PREFERENCE_KEY_LATITUDE = "latitude";
    private static final String PREFERENCE_KEY_LONGITUDE = "longitude";
    private static final String PREFERENCE_KEY_IMAGE_URL = "image";
    private static final String PREFERENCE_KEY_UID = "uid";


    // User Name
    /**
     * Setter
     */
    public static void setPreferenceKeyUserName (String user_name) {
        // With SharedPreferences, putString with a null value removes the key, so the getter then
        // returns "" again.
        getSharedPreferences().edit().putString(PREFERENCE_KEY_USER_NAME, user_name).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyUserName () {
        // An empty string means either never set or explicitly saved as empty; the two cases can't
        // be told apart here.
        return getSharedPreferences().getString(PREFERENCE_KEY_USER_NAME,"");
    }

    // Phone Number
    /**
     * Setter
     * @param phone_no
     */
    public static void setPreferenceKeyPhoneNumber (String phone_no) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_PHONE_NUMBER, phone_no).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyPhoneNumber () {
        return getSharedPreferences().getString(PREFERENCE_KEY_PHONE_NUMBER,"");
    }

    // Email-Id
    /**
     * Setter
     * @param user_email_id
     */
    public static void setPreferenceKeyUserEmail (String user_email_id) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_USER_EMAIL, user_email_id).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyUserEmail () {
        return getSharedPreferences().getString(PREFERENCE_KEY_USER_EMAIL,"");
    }

    // Exam Category
    /**
     * Setter
     * @param exam_cat_spinner
     */
    public static void setPreferenceKeyExamCatSpinner (String exam_cat_spinner) {
        // The stored value is whatever text the caller passes; nothing here checks it against a
        // list of categories.
        getSharedPreferences().edit().putString(PREFERENCE_KEY_EXAM_CAT_SPINNER, exam_cat_spinner).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyExamCatSpinner () {
        return getSharedPreferences().getString(PREFERENCE_KEY_EXAM_CAT_SPINNER,"");
    }

    // Custom Message
    /**
     * Setter
     * @param custom_message
     */
    public static void setPreferenceKeyCustomMessage (String custom_message) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_CUSTOM_MESSAGE, custom_message).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyCustomMessage () {
        return getSharedPreferences().getString(PREFERENCE_KEY_CUSTOM_MESSAGE,"");
    }

    // Place
    /**
     * Setter
     * @param place
     */
    public static void setPreferenceKeyPlace (String place) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_PLACE, place).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyPlace () {
        return getSharedPreferences().getString(PREFERENCE_KEY_PLACE,"");
    }

    // Latitude
    /**
     * Setter
     * @param latitude
     */
    public static void setPreferenceKeyLatitude (String latitude) {
        // Latitude and longitude are written by separate calls, each applied on its own, so a
        // reader between the two calls can see one new coordinate and one old.
        getSharedPreferences().edit().putString(PREFERENCE_KEY_LATITUDE, latitude).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyLatitude () {
        return getSharedPreferences().getString(PREFERENCE_KEY_LATITUDE,"");
    }

    // Longitude
    /**
     * Setter
     * @param longitude
     */
    public static void setPreferenceKeyLongitude (String longitude) {
        getSharedPreferences().edit().putString(PREFERENCE_KEY_LONGITUDE, longitude).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyLongitude () {
        return getSharedPreferences().getString(PREFERENCE_KEY_LONGITUDE,"");
    }

    // Image Link
    /**
     * Setter
     * @param imageScaleLink
     */
    public static void setPreferenceKeyImageUrl (String imageScaleLink) {
        // The link is stored verbatim; nothing here checks that it is a valid URL.
        getSharedPreferences().edit().putString(PREFERENCE_KEY_IMAGE_URL, imageScaleLink).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyImageUrl () {
        return getSharedPreferences().getString(PREFERENCE_KEY_IMAGE_URL,"");
    }

    // User Id
    /**
     * Setter
     */
    public static void setPreferenceKeyUid (String uid) {
        // This writes the "uid" key, which is distinct from "userId", so code that reads the user
        // id must use the matching getter.
        getSharedPreferences().edit().putString(PREFERENCE_KEY_UID, uid).apply();
    }

    /**
     * Getter
     */
    public static String getPreferenceKeyUid () {
        return getSharedPreferences().getString(PREFERENCE_KEY_UID,"");
    }

}
