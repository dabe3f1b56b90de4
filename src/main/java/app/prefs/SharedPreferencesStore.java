/*
 * Keeps the app's session data and settings in one private SharedPreferences file, with a typed
 * getter and setter for each key. Each setter opens its own editor and calls apply, so the next
 * read sees the value at once while the disk write happens later. When a key is absent, getters
 * return a fixed default, mostly null, an empty string, -1 or the NO flag value, so callers can
 * tell an unset value from a stored one. A few values are kept as Gson JSON strings. Three survey
 * gates share one counting scheme over separate key sets, and setSurveyHashForType marks a hash
 * done for one of them.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.utm.UtmModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;

import app.constants.LoggedInMode;
import app.constants.ToggleFlag;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * There is one injected instance, so every caller reads and writes through the same prefs handle
 * and sees the same values.
 */
@Singleton
public class SharedPreferencesStore implements AppPreferences {
    /**
     * The field is public, so outside code can read or write keys directly and skip the typed
     * accessors and their defaults.
     */
    public final SharedPreferences prefs;

    /**
     * The injector supplies the file name, and MODE_PRIVATE limits the file to this app.
     * getSharedPreferences returns the same object for the same name within a process, so other
     * users of that name see these writes.
     */
    @Inject
    public SharedPreferencesStore(Context app, String prefFileName) {
        prefs = app.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }


    @Override
    public void clearAll() {
        // Removes every key in one edit, including tokens and survey state. After this each getter
        // returns its default: getLoggedInMode gives the MODE_LOGGED_OUT type and isSubscriberData
        // gives true.
        prefs.edit().clear().apply();
    }

    @Override
    public String getAccessToken() {
        return prefs.getString("PREF_KEY_ACCESS_TOKEN", null);
    }

    @Override
    public String getRefreshToken() {
        return prefs.getString("PREF_KEY_REFRESH_TOKEN", null);
    }

    @Override
    public String getRemovedGuestToken() {
        return prefs.getString("PREF_KEY_REMOVED_GUEST_TOKEN", null);
    }

    @Override
    public String getFcmDeviceId() {
        return prefs.getString("PREF_KEY_FCM_DEVICE_ID", null);
    }

    @Override
    public void setState(String key, String name) {
        // The two keys are written through separate editors, so for a moment the key can hold a
        // new value while the name still holds the old one. getState rebuilds the pair from both
        // keys.
        prefs.edit().putString("PREF_KEY_STATE_KEY", key).apply();
        prefs.edit().putString("PREF_KEY_STATE_NAME", name).apply();
    }

    @Override
    public GetOverviewModel.States getState() {
        // A new States object is built on every call, and an unset pair comes back as empty
        // strings rather than null.
        GetOverviewModel.States state = new GetOverviewModel.States();
        state.setKey(prefs.getString("PREF_KEY_STATE_KEY", ""));
        state.setName(prefs.getString("PREF_KEY_STATE_NAME", ""));
        return state;
    }

    @Override
    public int getUserId() {
        // -1 stands for no stored id. The guest, student, parent, tutor and caretaker getters use
        // the same value.
        return prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1);
    }

    @Override
    public String getUserName() {
        return prefs.getString("PREF_KEY_CURRENT_USER_NAME", null);
    }

    @Override
    public String getUserEmail() {
        return prefs.getString("PREF_KEY_CURRENT_USER_EMAIL", null);
    }

    @Override
    public String getUserDob() {
        return prefs.getString("PREF_KEY_CURRENT_USER_DOB", null);
    }

    @Override
    public String getUserBio() {
        return prefs.getString("PREF_KEY_CURRENT_USER_BIO", null);
    }

    @Override
    public String getUserMobile() {
        return prefs.getString("PREF_KEY_CURRENT_USER_MOBILE", null);
    }

    @Override
    public String getUserImgUrl() {
        return prefs.getString("PREF_KEY_CURRENT_USER_IMG_URL", null);
    }

    @Override
    public String getGuestTotalOrgStudents() {
        return prefs.getString("PREF_KEY_GUEST_TOTAL_ORG_STUDENTS", null);
    }

    @Override
    public boolean isPermissionAccepted() {
        return prefs.getBoolean("PREF_KEY_USER_PERMISSION_ACCEPTED", false);
    }

    @Override
    public boolean isNotificationSoundEnabled() {
        // Sound and vibration default to on, unlike most flags here, so a fresh install acts as if
        // both were enabled.
        return prefs.getBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND", true);
    }

    @Override
    public boolean isNotificationVibrateEnabled() {
        return prefs.getBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE", true);
    }


    @Override
    public int getSmsSetting() {
        // -1 means the setting was never stored. The content store setting below defaults to the
        // NO flag value instead.
        return prefs.getInt("PREF_KEY_USER_SETTINGS_SMS", -1);
    }

    @Override
    public int getEmailSetting() {
        return prefs.getInt("PREF_KEY_USER_SETTINGS_EMAIL", -1);
    }

    @Override
    public int getContentStoreSetting() {
        return prefs.getInt("PREF_KEY_USER_SETTINGS_CONTENT_STORE", ToggleFlag.NO.getValue());
    }

    @Override
    public boolean isFcmDeviceIdSent() {
        return prefs.getBoolean("PREF_KEY_FCM_DEVICE_ID_SENT", false);
    }

    @Override
    public int getGuestId() {
        return prefs.getInt("PREF_KEY_GUEST_ID", -1);
    }

    @Override
    public String getTutorPremiumType() {
        // An empty string, not null, is the unset value here, unlike the profile string getters
        // above.
        return prefs.getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", "");
    }

    @Override
    public Long getTutorPremiumExpiry() {
        // a value stored as a String can't be read as a long, so it is dropped
        if (prefs.getAll().get("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY") instanceof String) {
            // Removing the key makes the next call fall through to getLong, which returns 0 until
            // setTutorPremiumExpiry stores a long.
            prefs.edit().remove("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY").apply();
            return 0L;
        }
        // An absent key also gives 0, the same value returned when a String is dropped, so callers
        // can't tell the two cases apart.
        return prefs.getLong("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", 0);
    }

    @Override
    public int getTutorPremiumStatus() {
        return prefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1);
    }

    @Override
    public UtmModel getUtmData() {
        // Gson returns null for the empty default, so this returns null until saveUtm has run.
        return (new Gson()).fromJson(prefs.getString("PREF_KEY_UTM_DATA", ""), UtmModel.class);
    }

    @Override
    public String getUtmStr() {
        // Empty until saveUtm stores it together with the JSON read by getUtmData.
        return prefs.getString("PREF_KEY_UTM_STR", "");
    }

    @Override
    public int getGuestNotifEnabled() {
        return prefs.getInt("PREF_KEY_GUEST_NOTIF_ENABLED", -1);
    }

    @Override
    public void setAccessToken(String accessToken) {
        // putString treats a null token as a removal, so getAccessToken then returns null again.
        // The other string setters behave the same way.
        prefs.edit().putString("PREF_KEY_ACCESS_TOKEN", accessToken).apply();
    }

    @Override
    public void setFcmDeviceId(String id) {
        prefs.edit().putString("PREF_KEY_FCM_DEVICE_ID", id).apply();
    }

    @Override
    public void setRemovedGuestToken(String token) {
        prefs.edit().putString("PREF_KEY_REMOVED_GUEST_TOKEN", token).apply();
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        prefs.edit().putString("PREF_KEY_REFRESH_TOKEN", refreshToken).apply();
    }

    @Override
    public void setUserId(int id) {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", id).apply();
    }

    @Override
    public void setSurveyHash(String hash, int type) {
        // Types 1, 3 and 2 each pick their own key, and any other type writes nothing.
        // getSurveyHash reads the same mapping.
        switch (type) {
            case 1:
                prefs.edit().putString("PREF_KEY_SM_SURVEY_HASH_HOME_CP", hash).apply();
                break;
            case 3:
                prefs.edit().putString("PREF_KEY_SM_SURVEY_HASH_STORE_CP", hash).apply();
                break;
            case 2:
                prefs.edit().putString("PREF_KEY_SM_SURVEY_HASH_BATCH_CP", hash).apply();
                break;
        }
    }



    @Override
    public void setCaretakerTutorId(int caretakerTutorId) {
        prefs.edit().putInt("CARETAKER_TUTOR_ID", caretakerTutorId).apply();
    }

    @Override
    public int getCaretakerTutorId() {
        return prefs.getInt("CARETAKER_TUTOR_ID", -1);
    }

    @Override
    public void setEnquiryCaretakerTutorId(int caretakerTutorId) {
        prefs.edit().putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId).apply();
    }

    @Override
    public int getEnquiryCaretakerTutorId() {
        return prefs.getInt("ENQUIRY_CARETAKER_TUTOR_ID", -1);
    }

    @Override
    public int getParentViewingStudentId() {
        return prefs.getInt("PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID", -1);
    }

    @Override
    public void setParentViewingStudentId(int parentViewingStudentId) {
        prefs.edit().putInt("PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID", parentViewingStudentId).apply();
    }

    @Override
    public int getFreeStudyMaterialCount() {
        return prefs.getInt("PREF_KEY_FREE_STUDY_MATERIAL_COUNT", -1);
    }

    @Override
    public boolean isPipEnabled() {
        // Picture-in-picture defaults to on until it is stored as false.
        return prefs.getBoolean("PREF_KEY_PIP", true);
    }

    /**
     * The call is not read-only: a true result has already moved the stored timestamp and count
     * forward. For a new hash the count resets to 0 and the result is true, which leaves the count
     * at 1. Each later call at least a day apart passes at counts 1, 2 and 3 and raises the count
     * to 4, so one hash is shown at most four times.
     */
    @Override
    public boolean shouldShowSurvey(String hash) {
        boolean shouldShow = false;

        // a pending survey is shown again after a day, while its count is at most 3
        if(prefs.getString("PREF_KEY_SM_COMPLETED_SURVEY_HASH", "").equals(hash)) {
            // A hash marked done through setSurveyHashForType with HOME is never shown again, and
            // its counters are left as they are.
            shouldShow = false;
        } else {
            if (prefs.getString("PREF_KEY_SM_SURVEY_HASH", "").equals(hash)) {
                // A survey already offered is offered again only if at least DAY_IN_MILLIS (one day)
                // have passed since it was last shown and it has been shown at most 3 times. With
                // a count of 3 it can be shown once more, which raises the count to 4 and blocks
                // it from then on. Twelve hours after the last showing it stays hidden whatever
                // the count.
                shouldShow = !(System.currentTimeMillis() - prefs.getLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP", 0) < DateUtils.DAY_IN_MILLIS ||
                        prefs.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", 0) > 3);
            } else {
                // A different hash replaces the tracked one, so its count starts over. The
                // increment below reads this 0, because apply updates the in-memory values before
                // it returns.
                prefs.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", 0).apply();
                shouldShow = true;
            }
        }

        if (shouldShow) {
            // Storing the current time here starts the one-day wait before the next showing.
            prefs.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP", System.currentTimeMillis()).apply();
            prefs.edit().putString("PREF_KEY_SM_SURVEY_HASH", hash).apply();
            // The count is read back after any reset above, so a new hash ends at 1 and a repeated
            // one goes up by one.
            prefs.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", prefs.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT", 0) + 1).apply();
        }

        return shouldShow;
    }

    @Override
    public boolean isFcmTopicsSubscribed() {
        return prefs.getBoolean("PREF_FCM_SUBSCRIBE_TOPICS_CHECK_V35", false);
    }

    @Override
    public boolean isInfoHintVisible() {
        // The hint shows by default until setInfoHintVisible stores false.
        return prefs.getBoolean("PREF_KEY_TO_SHOW_INFO_HINT", true);
    }

    @Override
    public void setInfoHintVisible(boolean isVisible) {
        prefs.edit().putBoolean("PREF_KEY_TO_SHOW_INFO_HINT", isVisible).apply();
    }

    @Override
    public void setUserCreatedDate(String date) {
        prefs.edit().putString("PREF_KEY_USER_CREATED_DATE", date).apply();
    }

    @Override
    public void setFcmDeviceIdSent(boolean sent) {
        prefs.edit().putBoolean("PREF_KEY_FCM_DEVICE_ID_SENT", sent).apply();
    }

    @Override
    public void setFcmTopicsSubscribed(boolean subscribed) {
        prefs.edit().putBoolean("PREF_FCM_SUBSCRIBE_TOPICS_CHECK_V35", subscribed).apply();
    }

    @Override
    public void setPermissionAccepted(boolean permissionAccepted) {
        prefs.edit().putBoolean("PREF_KEY_USER_PERMISSION_ACCEPTED", permissionAccepted).apply();
    }

    @Override
    public void setGuestTotalOrgStudents(String studentCount) {
        prefs.edit().putString("PREF_KEY_GUEST_TOTAL_ORG_STUDENTS", studentCount).apply();
    }

    @Override
    public void setUserName(String userName) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_NAME", userName).apply();
    }

    @Override
    public void setUserEmail(String email) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_EMAIL", email).apply();
    }

    @Override
    public void setUserDob(String dob) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_DOB", dob).apply();
    }

    @Override
    public void setUserBio(String bio) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_BIO", bio).apply();
    }

    @Override
    public void setUserMobile(String mobile) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_MOBILE", mobile).apply();
    }

    @Override
    public void setUserImgUrl(String imgUrl) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_IMG_URL", imgUrl).apply();
    }

    @Override
    public void setSmsSetting(int isSmsOn) {
        prefs.edit().putInt("PREF_KEY_USER_SETTINGS_SMS", isSmsOn).apply();
    }

    @Override
    public void setEmailSetting(int isEmailOn) {
        prefs.edit().putInt("PREF_KEY_USER_SETTINGS_EMAIL", isEmailOn).apply();
    }

    @Override
    public void setNotificationsSetting(int isNotificationsOn) {
        prefs.edit().putInt("PREF_KEY_USER_SETTINGS_NOTIFICATIONS", isNotificationsOn).apply();
    }

    @Override
    public void setContentStoreSetting(int isStoreOn) {
        prefs.edit().putInt("PREF_KEY_USER_SETTINGS_CONTENT_STORE", isStoreOn).apply();
    }

    @Override
    public void setNotificationSoundEnabled(boolean isNotificationSoundEnabled) {
        prefs.edit().putBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND", isNotificationSoundEnabled).apply();
    }

    @Override
    public void setNotificationVibrateEnabled(boolean isNotificationVibrateEnabled) {
        prefs.edit().putBoolean("PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE", isNotificationVibrateEnabled).apply();
    }

    @Override
    public void setGuestId(int guestId) {
        prefs.edit().putInt("PREF_KEY_GUEST_ID", guestId).apply();
    }

    @Override
    public void setTokenExpiryTime(String tokenExpiryTime) {
        prefs.edit().putString("PREF_KEY_TOKEN_EXPIRY_TIME", tokenExpiryTime).apply();
    }

    @Override
    public void setTutorPremiumType(String tutorPremiumType) {
        prefs.edit().putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", tutorPremiumType).apply();
    }

    @Override
    public void setTutorPremiumExpiry(Long tutorPremiumExpiry) {
        prefs.edit().remove("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY").apply();
        // Clearing the key first removes any earlier value under it, including a String that
        // getTutorPremiumExpiry would otherwise drop. A null argument throws when it is unboxed
        // for putLong.
        prefs.edit().putLong("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", tutorPremiumExpiry).apply();
    }

    @Override
    public void setTutorPremiumStatus(int tutorPremiumStatus) {
        prefs.edit().putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", tutorPremiumStatus).apply();
    }

    @Override
    public void saveUtm(UtmModel utmData, String utmStr) {
        // Both keys go through one editor and one apply, so the JSON and the string are stored
        // together.
        prefs.edit().putString("PREF_KEY_UTM_DATA", (new Gson()).toJson(utmData)).putString("PREF_KEY_UTM_STR", utmStr).apply();
    }

    @Override
    public void setPipEnabled(boolean isPipEnabled) {
        prefs.edit().putBoolean("PREF_KEY_PIP", isPipEnabled).apply();
    }


    @Override
    public int getStudentId() {
        return prefs.getInt("PREF_KEY_CURRENT_STUDENT_ID", -1);
    }

    @Override
    public void setStudentId(int studentId) {
        prefs.edit().putInt("PREF_KEY_CURRENT_STUDENT_ID", studentId).apply();
    }

    @Override
    public String getStudentParents() {
        return prefs.getString("PREF_KEY_CURRENT_STUDENT_PARENTS", null);
    }

    @Override
    public void setStudentParents(String parentsList) {
        prefs.edit().putString("PREF_KEY_CURRENT_STUDENT_PARENTS", parentsList).apply();
    }

    @Override
    public void setParentChildren(String childrenList) {
        prefs.edit().putString("PREF_KEY_CURRENT_PARENT_CHILDREN", childrenList).apply();
    }

    @Override
    public int getNewNotiCount() {
        // The count defaults to 0, not -1, so an unset count reads as no new notifications.
        return prefs.getInt("PREF_KEY_NEW_NOTI_COUNT", 0);
    }

    @Override
    public void setNewNotiCount(int count) {
        prefs.edit().putInt("PREF_KEY_NEW_NOTI_COUNT", count).apply();
    }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        // The TypeToken keeps the ArrayList element type, which ArrayList.class would lose, so
        // Gson builds HelpVideoData items and not maps.
        Type helpVideosListType = new TypeToken<ArrayList<HelpVideoData>>() {
        }.getType();
        // Returns null until a non-empty list has been saved, because Gson gives null for the
        // empty default.
        return (new Gson()).fromJson(prefs.getString("PREF_KEY_HELP_VIDEOS", ""), helpVideosListType);
    }

    @Override
    public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
        // Null or empty input leaves the previously saved list in place rather than clearing it.
        if (helpVideos != null && !helpVideos.isEmpty()) {
            prefs.edit().putString("PREF_KEY_HELP_VIDEOS", (new Gson()).toJson(helpVideos)).apply();
        }
    }

    @Override
    public String getSurveyHash(int type) {
        // An unknown type and an unset key both give an empty string.
        switch (type) {
            case 1:
                return prefs.getString("PREF_KEY_SM_SURVEY_HASH_HOME_CP", "");
            case 3:
                return prefs.getString("PREF_KEY_SM_SURVEY_HASH_STORE_CP", "");
            case 2:
                return prefs.getString("PREF_KEY_SM_SURVEY_HASH_BATCH_CP", "");
        }

        return "";
    }

    /**
     * Works like shouldShowSurvey but over keys ending in COURSE, so course counts and timestamps
     * never affect the home or batch gates. setSurveyHashForType with COURSE marks a hash done
     * here.
     */
    @Override
    public boolean shouldShowCourseSurvey(String hash) {
        boolean shouldShow = false;

        if(prefs.getString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COURSE", "").equals(hash)) {
            shouldShow = false;
        } else {
            if (prefs.getString("PREF_KEY_SM_SURVEY_HASH_COURSE", "").equals(hash)) {
                // Example: a hash last shown 23 hours ago with count 1 gives false and writes
                // nothing. At 25 hours the count of 1 passes and the result is true.
                shouldShow = !(System.currentTimeMillis() - prefs.getLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_COURSE", 0) < DateUtils.DAY_IN_MILLIS ||
                        prefs.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", 0) > 3);
            } else {
                prefs.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", 0).apply();
                shouldShow = true;
            }
        }

        if (shouldShow) {
            prefs.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_COURSE", System.currentTimeMillis()).apply();
            prefs.edit().putString("PREF_KEY_SM_SURVEY_HASH_COURSE", hash).apply();
            prefs.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", prefs.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_COURSE", 0) + 1).apply();
        }

        return shouldShow;
    }

    /**
     * The same gate again, over keys ending in BATCH. These are separate from the key that
     * setSurveyHash writes for type 2, which this method never reads.
     */
    @Override
    public boolean shouldShowBatchSurvey(String hash) {
        boolean shouldShow = false;

        if(prefs.getString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_BATCH", "").equals(hash)) {
            shouldShow = false;
        } else {
            if (prefs.getString("PREF_KEY_SM_SURVEY_HASH_BATCH", "").equals(hash)) {
                shouldShow = !(System.currentTimeMillis() - prefs.getLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_BATCH", 0) < DateUtils.DAY_IN_MILLIS ||
                        prefs.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", 0) > 3);
            } else {
                prefs.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", 0).apply();
                shouldShow = true;
            }
        }

        if (shouldShow) {
            prefs.edit().putLong("PREF_KEY_SM_SURVEY_HASH_TIMESTAMP_BATCH", System.currentTimeMillis()).apply();
            prefs.edit().putString("PREF_KEY_SM_SURVEY_HASH_BATCH", hash).apply();
            prefs.edit().putInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", prefs.getInt("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COUNT_BATCH", 0) + 1).apply();
        }

        return shouldShow;
    }

    @Override
    public void setSurveyHashForType(String hash, String fromScreen) {
        // A null fromScreen makes the string switch throw NullPointerException, and any screen
        // name other than the three listed writes nothing. Each stored hash blocks only the gate
        // with the matching suffix.
        switch (fromScreen) {
            case "HOME":
                prefs.edit().putString("PREF_KEY_SM_COMPLETED_SURVEY_HASH", hash).apply();
                break;
            case "COURSE":
                prefs.edit().putString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_COURSE", hash).apply();
                break;
            case "BATCH":
                prefs.edit().putString("PREF_KEY_SM_COMPLETED_SURVEY_HASH_BATCH", hash).apply();
                break;
        }
    }

    @Override
    public void setAppUsageStartDate(String startDate) {
        prefs.edit().putString("PREF_KEY_APP_USAGE_START_DATE", startDate).apply();
    }

    @Override
    public void setParentId(int parentId) {
        prefs.edit().putInt("PREF_KEY_CURRENT_PARENT_ID", parentId).apply();
    }

    @Override
    public void setUserType(int userType) {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_TYPE", userType).apply();
    }

    @Override
    public void setTutorUpgradeToPro(String tutorUpgradePro) {
        prefs.edit().putString("PREF_KEY_CURRENT_TUTOR_UPGRADE_TO_PRO", tutorUpgradePro).apply();
    }

    @Override
    public String getTutorUpgradeToPro() {
        return prefs.getString("PREF_KEY_CURRENT_TUTOR_UPGRADE_TO_PRO", null);
    }

    @Override
    public String getParentChildren() {
        return prefs.getString("PREF_KEY_CURRENT_PARENT_CHILDREN", null);
    }

    @Override
    public int getParentId() {
        return prefs.getInt("PREF_KEY_CURRENT_PARENT_ID", -1);
    }

    @Override
    public int getUserType() {
        return prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1);
    }

    @Override
    public void setTutorId(int tutorId) {
        prefs.edit().putInt("PREF_KEY_CURRENT_TUTOR_ID", tutorId).apply();
    }

    @Override
    public int getTutorId() {
        return prefs.getInt("PREF_KEY_CURRENT_TUTOR_ID", -1);
    }

    @Override
    public void setSubscriberDataFlag(boolean isSubscriberAvailable) {
        prefs.edit().putBoolean("PREF_KEY_IS_SUBSCRIBER_DATA", isSubscriberAvailable).apply();
    }

    @Override
    public void saveSubscriberData(String dataJson, boolean isSubscriberAvailable) {
        // A null dataJson throws here. Empty input removes both keys, after which isSubscriberData
        // reports true again, because true is its default.
        if (!dataJson.isEmpty()) {
            prefs.edit().putString("PREF_KEY_SUBSCRIBER_DATA", dataJson).apply();
            prefs.edit().putBoolean("PREF_KEY_IS_SUBSCRIBER_DATA", isSubscriberAvailable).apply();
        } else {
            prefs.edit().remove("PREF_KEY_SUBSCRIBER_DATA").apply();
            prefs.edit().remove("PREF_KEY_IS_SUBSCRIBER_DATA").apply();
        }
    }

    @Override
    public String getSubscriberData() {
        return prefs.getString("PREF_KEY_SUBSCRIBER_DATA", "");
    }

    @Override
    public boolean isSubscriberData() {
        // Defaults to true, so an absent flag reads as subscriber data being present.
        return prefs.getBoolean("PREF_KEY_IS_SUBSCRIBER_DATA", true);
    }

    @Override
    public void setStoreEnabled(int storeEnabled) {
        prefs.edit().putInt("PREF_KEY_IS_STORE_ENABLED", storeEnabled).apply();
    }

    @Override
    public int getStoreEnabled() {
        // The store and group study flags default to the NO flag value when never set.
        return prefs.getInt("PREF_KEY_IS_STORE_ENABLED", ToggleFlag.NO.getValue());
    }

    @Override
    public void setGroupStudyEnabled(int groupStudyEnabled) {
        prefs.edit().putInt("PREF_KEY_IS_GROUP_STUDY_ENABLED", groupStudyEnabled).apply();
    }

    @Override
    public int getGroupStudyEnabled() {
        return prefs.getInt("PREF_KEY_IS_GROUP_STUDY_ENABLED", ToggleFlag.NO.getValue());
    }

    @Override
    public void setGoogleApi(String googleApi) {
        // Null or empty input leaves the stored key as it was.
        if (!TextUtils.isEmpty(googleApi))
            prefs.edit().putString("PREF_KEY_GOOGLE_API", googleApi).apply();
    }

    @Override
    public void setSignedUpCount(int signedUpCount) {
        prefs.edit().putInt("PREF_KEY_SIGNED_UP_COUNT", signedUpCount).apply();
    }

    @Override
    public void setFreeStudyMaterialCount(int freeStudyMaterialCount) {
        prefs.edit().putInt("PREF_KEY_FREE_STUDY_MATERIAL_COUNT", freeStudyMaterialCount).apply();
    }

    @Override
    public void setWatermarkActive(int watermarkActive) {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_WATERMARK_ACTIVE", watermarkActive).apply();
    }

    @Override
    public int getWatermarkActive() {
        return prefs.getInt("PREF_KEY_CURRENT_USER_WATERMARK_ACTIVE", -1);
    }

    @Override
    public void setTutorTaxAmount(float taxAmount) {
        prefs.edit().putFloat("PREF_KEY_TUTOR_TAX_AMOUNT", taxAmount).apply();
    }

    @Override
    public float getTutorTaxAmount() {
        // -1 stands for an unset amount, so a stored -1 can't be told apart from no value.
        return prefs.getFloat("PREF_KEY_TUTOR_TAX_AMOUNT", -1);
    }

    @Override
    public void setLoggedInMode(LoggedInMode loggedInMode) {
        // Stores the mode's int type, so getLoggedInMode returns an int, not the enum. A null mode
        // throws here.
        prefs.edit().putInt("PREF_KEY_USER_LOGGED_IN_MODE", loggedInMode.getType()).apply();
    }

    @Override
    public int getLoggedInMode() {
        // With nothing stored, the user counts as logged out.
        return prefs.getInt("PREF_KEY_USER_LOGGED_IN_MODE", LoggedInMode.MODE_LOGGED_OUT.getType());
    }

    @Override
    public void setOrgDrawerData(String data) {
        prefs.edit().putString("PREF_KEY_ORG_DRAWER_DATA", data).apply();
    }

    @Override
    public String getOrgDrawerData() {
        // Null means no drawer data has been stored.
        return prefs.getString("PREF_KEY_ORG_DRAWER_DATA", null);
    }

    @Override
    public int getVoiceNoteFlag() {
        // The voice note and notification flags default to the NO flag value when never set.
        return prefs.getInt("PREF_KEY_VOICE_NOTE_FLAG", ToggleFlag.NO.getValue());
    }

    @Override
    public void setVoiceNoteFlag(int voiceNoteFlag) {
        prefs.edit().putInt("PREF_KEY_VOICE_NOTE_FLAG", voiceNoteFlag).apply();
    }

    @Override
    public int getNotificationFlag() {
        return prefs.getInt("PREF_KEY_NOTIFICATION_FLAG", ToggleFlag.NO.getValue());
    }

    @Override
    public void setNotificationFlag(int notificationFlag) {
        prefs.edit().putInt("PREF_KEY_NOTIFICATION_FLAG", notificationFlag).apply();
    }

    @Override
    public void setOrgCreatedDate(String orgCreatedDate) {
        prefs.edit().putString("PREF_KEY_ORG_CREATED_DATE", orgCreatedDate).apply();
    }
}
