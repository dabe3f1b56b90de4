/*
 * Routes reads, writes and requests to three backends: the AppPreferences object, a raw
 * SharedPreferences file opened by name in the constructor, and ApiService. Nearly every method is
 * a one-line pass-through, so a value is read and written by a getter and setter pair over the
 * same backend. Values kept in the raw file live under literal string keys, two of which
 * clearCachedData removes together. Request methods only return a Retrofit Call or an Rx Single,
 * so nothing is sent until the caller executes, enqueues or subscribes. Being @Singleton with an
 * @Inject constructor, one instance and its opened file are shared by everything injected from the
 * same component.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import co.hodor.drzer.R;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;

import app.constants.LoggedInMode;
import app.constants.UserType;
import app.network.ApiService;
import app.prefs.AppPreferences;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import timber.log.Timber;

/**
 * The one place the view models store and request data: values go to AppPreferences, requests to
 * ApiService. The few values AppPreferences has no method for are kept in the same preferences
 * file under their own keys.
 */
@Singleton
public class DataManager {

    /**
     * Used for string resources, permission checks and, once in the constructor, opening the
     * preferences file.
     */
    private final Context context;
    private final AppPreferences preferences;
    private final ApiService apiService;
    /**
     * Backs every method that reads or writes a literal key such as PREF_KEY_ORGANIZATION_JSON, as
     * opposed to the methods that go through AppPreferences.
     */
    private final SharedPreferences prefs;

    private boolean loading;

    /**
     * prefFileName is injected as a plain String binding. Opening the file here means every raw
     * read and write below goes through this one SharedPreferences object, and MODE_PRIVATE limits
     * the file to this app.
     */
    @Inject
    public DataManager(Context context, AppPreferences preferences, ApiService apiService, String prefFileName) {
        this.context = context;
        this.preferences = preferences;
        this.apiService = apiService;
        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    // ----- state with no stored value -----

    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public void logEvent(String name, String details) {
        // Timber writes only through trees planted elsewhere; with no tree planted, the event is
        // dropped.
        Timber.i("%s: %s", name, details);
    }

    public boolean hasPermission(String permission) {
        // Checks this app's own grant, so a permission that was denied or not yet requested
        // returns false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public int getOrgId() {
        // The org id is a string resource parsed on every call; a value that is not a plain
        // integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(context.getString(R.string.valmera_org_id));
    }

    // ----- session -----

    public void setLoginMode(LoggedInMode loginMode) {
        preferences.setLoggedInMode(loginMode);
    }

    public int getLoginMode() {
        return preferences.getLoggedInMode();
    }

    public int getLoginType() {
        // Reads the same stored value as getLoginMode.
        return preferences.getLoggedInMode();
    }

    public boolean isLoggedIn() {
        // True only when the stored mode equals MODE_LOGGED_IN's type; every other stored mode
        // counts as logged out.
        return preferences.getLoggedInMode() == LoggedInMode.MODE_LOGGED_IN.getType();
    }

    public String getAccessToken() {
        return preferences.getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        preferences.setAccessToken(accessToken);
    }

    /**
     * Clears the stored access token only while it is still the given one.
     */
    public void clearAccessToken(String accessToken) {
        // TextUtils.equals treats two nulls as equal, so passing null while no token is stored
        // just writes null again. A token that has already been replaced stays: a caller still
        // holding old token A after B was stored leaves B in place.
        if (TextUtils.equals(accessToken, preferences.getAccessToken())) preferences.setAccessToken(null);
    }

    public String getRefreshToken() {
        return preferences.getRefreshToken();
    }

    public void setRefreshToken(String refreshToken) {
        preferences.setRefreshToken(refreshToken);
    }

    public void setTokenExpiryTime(String tokenExpiryTime) {
        preferences.setTokenExpiryTime(tokenExpiryTime);
    }

    public void resetUserPreferences() {
        // Delegates to AppPreferences.clearAll; clearSessionData below nulls only the three token
        // values.
        preferences.clearAll();
    }

    public void clearSessionData() {
        // The access token, refresh token and expiry are nulled together, while user, role and
        // organization values stay.
        preferences.setAccessToken(null);
        preferences.setRefreshToken(null);
        preferences.setTokenExpiryTime(null);
    }

    public void clearCachedData() {
        // Removes the two keys written by setOrganizationJson and setYoutubeKey in one edit. apply
        // writes to disk asynchronously, but reads through prefs stop seeing both values at once.
        prefs.edit().remove("PREF_KEY_ORGANIZATION_JSON").remove("PREF_KEY_YOUTUBE_KEY").apply();
    }

    // ----- user -----

    public int getUserType() {
        return preferences.getUserType();
    }

    public void setUserType(int userType) {
        preferences.setUserType(userType);
    }

    /**
     * The user's id within its role: the tutor, student, parent or guest id.
     */
    public int getUserTypeId() {
        // Compares the stored user type with each of the four UserType values in turn and returns
        // the id stored for the first match; for example, a stored TUTOR value yields getTutorId.
        // A type that matches none of them falls through to -1, which callers need to check for
        // before using the result as an id.
        int userType = preferences.getUserType();
        if (userType == UserType.TUTOR.getValue()) return preferences.getTutorId();
        if (userType == UserType.STUDENT.getValue()) return preferences.getStudentId();
        if (userType == UserType.PARENT.getValue()) return preferences.getParentId();
        if (userType == UserType.GUEST.getValue()) return preferences.getGuestId();
        return -1;
    }

    public int getUserId() {
        return preferences.getUserId();
    }

    public void setUserId(int userId) {
        preferences.setUserId(userId);
    }

    public String getUserName() {
        return preferences.getUserName();
    }

    public void setUserName(String userName) {
        preferences.setUserName(userName);
    }

    public String getUserEmail() {
        return preferences.getUserEmail();
    }

    public void setUserEmail(String email) {
        preferences.setUserEmail(email);
    }

    public String getUserMobile() {
        return preferences.getUserMobile();
    }

    public void setUserMobile(String mobile) {
        preferences.setUserMobile(mobile);
    }

    public void setUserImageUrl(String imageUrl) {
        preferences.setUserImgUrl(imageUrl);
    }

    public void setUserDob(String dob) {
        preferences.setUserDob(dob);
    }

    public void setUserBio(String bio) {
        preferences.setUserBio(bio);
    }

    public void setSmsEnabled(int smsEnabled) {
        preferences.setSmsSetting(smsEnabled);
    }

    public void setEmailsEnabled(int emailsEnabled) {
        preferences.setEmailSetting(emailsEnabled);
    }

    public void setNotificationsEnabled(int notificationsEnabled) {
        preferences.setNotificationsSetting(notificationsEnabled);
    }

    public String getSavedValue() {
        return prefs.getString("PREF_KEY_SAVED_VALUE", null);
    }

    public boolean hasAccess(String pack) {
        // The key is the prefix plus the pack name, so hasAccess("video") reads
        // PREF_KEY_ACCESS_video; a pack with no stored flag reads as false.
        return prefs.getBoolean("PREF_KEY_ACCESS_" + pack, false);
    }

    public boolean hasFeature(String featureName) {
        // Uses the same key scheme as hasAccess, with the PREF_KEY_FEATURE_ prefix and the same
        // false default.
        return prefs.getBoolean("PREF_KEY_FEATURE_" + featureName, false);
    }

    public int getSelectedTab() {
        // This and getRetryCount fall back to 0 when their key was never written.
        return prefs.getInt("PREF_KEY_SELECTED_TAB", 0);
    }

    public int getRetryCount() {
        return prefs.getInt("PREF_KEY_RETRY_COUNT", 0);
    }

    // ----- tutor -----

    public void setTutorId(int tutorId) {
        preferences.setTutorId(tutorId);
    }

    public String getAccountType() {
        // Reads the tutor premium type, the value that setPremiumType writes.
        return preferences.getTutorPremiumType();
    }

    public void setPremiumType(String premiumType) {
        preferences.setTutorPremiumType(premiumType);
    }

    public void setPremiumExpiry(Long premiumExpiry) {
        preferences.setTutorPremiumExpiry(premiumExpiry);
    }

    public void setPremiumStatus(int premiumStatus) {
        preferences.setTutorPremiumStatus(premiumStatus);
    }

    public void setUpgradeToProJson(String upgradeToProJson) {
        preferences.setTutorUpgradeToPro(upgradeToProJson);
    }

    public float getFeeTax() {
        // getFeeTax and setFeeTax both map onto the tutor tax amount in AppPreferences.
        return preferences.getTutorTaxAmount();
    }

    public void setFeeTax(float feeTax) {
        preferences.setTutorTaxAmount(feeTax);
    }

    public int getCaretakerTutorId() {
        return preferences.getCaretakerTutorId();
    }

    public void setCaretakerTutorId(int caretakerTutorId) {
        preferences.setCaretakerTutorId(caretakerTutorId);
    }

    // ----- student and parent -----

    public void setStudentId(int studentId) {
        preferences.setStudentId(studentId);
    }

    public void setParentsJson(String parentsJson) {
        preferences.setStudentParents(parentsJson);
    }

    public void setParentId(int parentId) {
        preferences.setParentId(parentId);
    }

    public String getChildrenJson() {
        return preferences.getParentChildren();
    }

    public void setChildrenJson(String childrenJson) {
        preferences.setParentChildren(childrenJson);
    }

    public int getSelectedChildId() {
        // getSelectedChildId and setSelectedChildId both use the parent viewing student id in
        // AppPreferences.
        return preferences.getParentViewingStudentId();
    }

    public void setSelectedChildId(int childId) {
        preferences.setParentViewingStudentId(childId);
    }

    public GetOverviewModel.States getState() {
        return preferences.getState();
    }

    // ----- organization -----

    public String getOrganizationJson() {
        // Null until setOrganizationJson runs, and null again after clearCachedData.
        return prefs.getString("PREF_KEY_ORGANIZATION_JSON", null);
    }

    public void setOrganizationJson(String organizationJson) {
        // A getOrganizationJson call right after this returns the new value, because apply updates
        // the in-memory copy before it writes to disk.
        prefs.edit().putString("PREF_KEY_ORGANIZATION_JSON", organizationJson).apply();
    }

    public void setYoutubeKey(String youtubeKey) {
        prefs.edit().putString("PREF_KEY_YOUTUBE_KEY", youtubeKey).apply();
    }

    public void setContentStoreFeature(int contentStoreFeature) {
        preferences.setContentStoreSetting(contentStoreFeature);
    }

    public void setStoreEnabled(int storeEnabled) {
        preferences.setStoreEnabled(storeEnabled);
    }

    public void setGroupStudyEnabled(int groupStudyEnabled) {
        preferences.setGroupStudyEnabled(groupStudyEnabled);
    }

    public void setWatermarkActive(int watermarkActive) {
        preferences.setWatermarkActive(watermarkActive);
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return preferences.getHelpVideos();
    }

    public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
        preferences.setHelpVideos(helpVideos);
    }

    // ----- FCM token: one stored value, read as the device token and the device id -----

    public void setFcmToken(String fcmToken) {
        preferences.setFcmDeviceId(fcmToken);
    }

    public String getDeviceToken() {
        return preferences.getFcmDeviceId();
    }

    public String getDeviceId() {
        return preferences.getFcmDeviceId();
    }

    public boolean isFcmTokenSent() {
        // This sent flag lives in AppPreferences, while the initialised flag below is a raw prefs
        // key; each is set on its own.
        return preferences.isFcmDeviceIdSent();
    }

    public void setFcmTokenSent(boolean sent) {
        preferences.setFcmDeviceIdSent(sent);
    }

    public boolean isFcmTokenInitialised() {
        // Defaults to false when the key was never written.
        return prefs.getBoolean("PREF_KEY_FCM_TOKEN_INITIALISED", false);
    }

    public void setFcmTokenInitialised(boolean initialised) {
        prefs.edit().putBoolean("PREF_KEY_FCM_TOKEN_INITIALISED", initialised).apply();
    }

    // ----- requests -----

    public Call<JsonObject> verifyOtp(JsonObject body) {
        // Returns a Retrofit Call that the caller must execute or enqueue, as unregisterDevice
        // does too; the Single-returning methods send their request only on subscribe.
        return apiService.verifyUser(body);
    }

    public Single<AuthTokenModel> refreshAuthToken(JsonObject body) {
        // Takes no auth token argument, unlike most of the request methods after it.
        return apiService.refreshAccessTokenV2(body);
    }

    public Single<BaseResponseModel> registerDeviceToken(String authToken, JsonObject body) {
        return apiService.registerUserDevice(authToken, body);
    }

    public Call<BaseResponseModel> unregisterDevice(String authToken, JsonObject body) {
        return apiService.deleteUserDevices(authToken, body);
    }

    public Single<BlockedPackagesResponseModel> getBlockedPackages(String authToken) {
        return apiService.fetchBlockedPackages(authToken);
    }

    public Single<FeeSettingsModel> getFeeSettings(String authToken, Integer tutorId) {
        return apiService.fetchFeeSettings(authToken, tutorId);
    }

    public Single<OrgDetailsResponse> getOrgDetails(String authToken) {
        return apiService.fetchOrgDetails(authToken);
    }

    public Single<CreateLeadResponse> createLead(String authToken, JsonObject body) {
        return apiService.createEzCredLead(authToken, body);
    }

    public Single<GetOverviewModel> getCourseOverview(String authToken, Integer courseId, Boolean storeEvent) {
        return apiService.fetchCourseOverview(authToken, courseId, storeEvent);
    }

    public Single<LikeResponseModel> updateCourseLike(String authToken, JsonObject body) {
        return apiService.updateCourseLike(authToken, body);
    }

    public Single<BaseResponseModel> addCourseToLibrary(String authToken, JsonObject body) {
        return apiService.addCourseToLibrary(authToken, body);
    }

    public Single<CourseCouponsModel> getCourseCoupons(JsonObject query) {
        // This and applyCourseCoupon send a query object built by the caller, with no auth token
        // argument.
        return apiService.queryGraphCourseCoupons(query);
    }

    public Single<CourseCouponApplyModel> applyCourseCoupon(JsonObject query) {
        return apiService.applyCourseCoupon(query);
    }
}
