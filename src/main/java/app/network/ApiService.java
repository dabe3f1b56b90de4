/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, so each method stands for one
 * request whose verb, path, headers, query values and body come from its annotations and
 * arguments. Callers pass the session token themselves on each authenticated call as the
 * x-access-token header, while sign-in, OTP, guest, tracking, lead, graph-api and token-refresh
 * calls send none. Most methods return an RxJava Single that starts the request when subscribed,
 * and a few return a Retrofit Call that the caller executes or enqueues. Request bodies are mostly
 * Gson JsonObject values built by callers. The typed response classes decide how the configured
 * converter parses each reply, which is why several paths are declared more than once with
 * different return types.
 */
package app.network;

import co.valmera.app.data.model.attendance.GetAttendanceModel;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.AddCoownerResponseV2;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.base.NameIdModelV1;
import co.valmera.app.data.model.batch.batchtiming.BatchTimingModel;
import co.valmera.app.data.model.batch.list.BatchBaseListModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.BatchListModel;
import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel;
import co.valmera.app.data.model.caretaker.GetCaretakersModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.chat.ChatContactApiModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chat.SendMessageModel;
import co.valmera.app.data.model.chatV2.CategoryPostResponseModel;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.filters.FiltersData;
import co.valmera.app.data.model.cms.solutions.TestSolutionResponse;
import co.valmera.app.data.model.cms.submit.SubmitTestResponse;
import co.valmera.app.data.model.cms.test.TestGetResponse;
import co.valmera.app.data.model.cms.test.TestInstructionsResponse;
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash;
import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.data.model.credit.CreditInfoModel;
import co.valmera.app.data.model.credit.CreditsModel;
import co.valmera.app.data.model.dynamicStore.FetchStoreTabsResponseModel;
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.Continue.ContinueBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.EmptyResource.EmptyResourceBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.Info.InfoBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.TextList.TextListBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.cards.FetchCardsResponseModel;
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNewResponse;
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackBaseResponseModel;
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardResposeModel;
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesCardResposeModel;
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoResponseModel;
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoCardResposeModel;
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesMainResponseModel;
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingProcessModel;
import co.valmera.app.data.model.dynamiccards.webview.WebViewBaseResponseModel;
import co.valmera.app.data.model.enquiry.EnquiryHistoryList;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.data.model.freeresources.FolderDetailModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.freeresources.NewAddedTagModel;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.gradingSetting.GradeResponse;
import co.valmera.app.data.model.homework.AssignmentDetailModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.data.model.homework.AssignmentStudentModel;
import co.valmera.app.data.model.homework.HomeworkListModel;
import co.valmera.app.data.model.jwplayer.JWVideoData;
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse;
import co.valmera.app.data.model.leaderboard.LeaderboardResponse;
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.liveClasses.GetLiveSessionDetailsResponse;
import co.valmera.app.data.model.liveClasses.LiveClassListingResponseModel;
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.notices.edit.NoticeHistoryEditModel;
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel;
import co.valmera.app.data.model.notices.history.NoticeHistoryModel;
import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel;
import co.valmera.app.data.model.offline.OfflineActivityResponse;
import co.valmera.app.data.model.parent.searchstudent.SearchStudentModel;
import co.valmera.app.data.model.payments.SendReminderModel;
import co.valmera.app.data.model.payments.TutorBankDetailsModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.ezcredit.EzCreditSchemesResponse;
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.data.model.payments.structure.FeeStructurePostModel;
import co.valmera.app.data.model.payments.studentpayments.StudentSummaryModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItemModel;
import co.valmera.app.data.model.resources.YoutubeItemModel;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import co.valmera.app.data.model.s3Upload.UploadResponseModelProfile;
import co.valmera.app.data.model.signups.AllStudentsResponse;
import co.valmera.app.data.model.signups.SignUpsModel;
import co.valmera.app.data.model.sms.SmsCountModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.student.AddStudentErrorModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel;
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.studentlist.StudentsArrayModel;
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel;
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel;
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse;
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel;
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.model.tests.BatchTestModel;
import co.valmera.app.data.model.tests.CreateTestOkModel;
import co.valmera.app.data.model.tests.TopicsModel;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.model.timetable.TimetableEventModel;
import co.valmera.app.data.model.tutorStudentdetails.StudentDetailsModel;
import co.valmera.app.data.model.tutordashboard.AddFacultyContactsModel;
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel;
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel;
import co.valmera.app.data.model.videostore.content.GetBatchContentModel;
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.course.GetCourseDetailModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel;
import co.valmera.app.data.model.videostore.storetabs.TabsListModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;

import app.ui.base.store.filters.CourseFiltersResponse;
import app.ui.tutor.home.cards.CardGraphPageResponse;
import app.ui.tutor.home.cards.CardsListResponse;
import app.ui.tutor.home.cards.DynamicCardResponse;
import app.ui.tutor.home.feed.CardsGraphResponse;
import app.ui.tutor.payments.records.FeeRecordResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Interface for network calls
 */

public interface ApiService {

    /**
     * Handles the user verification step before any session exists, so it sends no x-access-token
     * header. It returns a Call, which the caller can run synchronously with execute() or
     * asynchronously with enqueue(), unlike the Single-returning variant below.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    Call<JsonObject> verifyUser(@Body JsonObject jsonObject);

    /**
     * Same endpoint and body as verifyUser but returns Single. Both must stay in step if the path or
     * payload changes.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    Single<JsonObject> verifyUserV2(@Body JsonObject jsonObject);

    /**
     * No token header, because registration comes before a session exists. The leading slash makes
     * Retrofit resolve this path from the host root, while "v2/users/verify" above resolves
     * against the base URL's path, so the two land under different prefixes if the base URL has a
     * path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/users/register")
    Single<JsonObject> registerUser(@Body JsonObject jsonObject);

    /**
     * Sent before sign-in, so it carries no x-access-token header. The reply is parsed into
     * GenerateOtp, the same model refreshOtp uses, so one handler can read both.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/generate")
    Single<GenerateOtp> generateOtp(@Body JsonObject object);

    /**
     * Asks the server to issue the OTP again and shares the body shape and GenerateOtp reply with
     * generateOtp.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/retry")
    Single<GenerateOtp> refreshOtp(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("tests/stats")
    Single<BaseResponseModel> postTestStats(@Header("x-access-token") String authKey, @Body JsonObject object);

    @Headers("Content-Type: application/json")
    @PATCH("tests/stats/update")
    Single<BaseResponseModel> updateTestStats(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * No explicit Content-Type header here, unlike updateTestStats. The body's media type then
     * comes from whatever converter serializes JsonObject.
     */
    @PATCH("v2/batches/tests/stats/update")
    Single<BaseResponseModel> updateBatchTestStats(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * batchTestId is a primitive int substituted into the path, so it can never be missing; a
     * value of 0 still builds a URL.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/tests/{batchTestId}")
    Single<BaseResponseModel> updateBatchTest(@Header("x-access-token") String authKey, @Path("batchTestId") int batchTestId, @Body JsonObject object);

    /**
     * Both ids are primitive ints, so Retrofit always appends subjectId and batchId, even when
     * they are 0.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/tests/chapters")
    Single<NameIdModel> fetchChapters(@Header("x-access-token") String authKey,
                                   @Query("subjectId") int subjectId,
                                   @Query("batchId") int batchId);

    /**
     * Unlike fetchChapters, the ids go into path segments here, so their order in the template,
     * not in the parameter list, decides the URL.
     */
    @Headers("Content-Type: application/json")
    @GET("tests/chapters/{chapterId}/batchId/{batchId}")
    Single<TopicsModel> fetchTopics(@Header("x-access-token") String authKey,
                                 @Path("chapterId") int chapterId,
                                 @Path("batchId") int batchId);

    //batch test stats
    @Headers("Content-Type: application/json")
    @GET("v2/batches/tests/stats/{batchTestId}")
    Single<BatchStatsModel> fetchBatchStats(@Header("x-access-token") String authKey,
                                         @Path("batchTestId") int batchTestId);

    /**
     * This POST has no Content-Type override, unlike the unversioned tests/stats POST earlier, so
     * the converter's media type is used.
     */
    @POST("v2/batches/tests/stats")
    Single<BaseResponseModel> postBatchTestStats(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Returns CreateTestOkModel rather than the base response, so the caller reads created-test
     * data from a dedicated model.
     */
    @POST("v2/batches/tests")
    Single<CreateTestOkModel> createTest(@Header("x-access-token") String authKey, @Body JsonObject object);


    @Headers("Content-Type: application/json")
    @POST("v2/batches/create/{batchCode}")
    Single<BaseResponseModel> createBatch(@Header("x-access-token") String authKey, @Body JsonObject object, @Path("batchCode") String batchCode);

    /**
     * The String filters may be null, in which case Retrofit drops them from the query;
     * idleConversationId, limit and offset are ints and are always sent.
     */
    @GET("/v2/chats/users/get")
    Single<ChatUsersResponseModel> fetchChatUsers(@Header("x-access-token") String token,
                                                @Query("idleConversationId") int idleConversationId,
                                                @Query("search") String searchText,
                                                @Query("batchId") String batchIds,
                                                @Query("courseId") String courseIds,
                                                @Query("appDownloads") String appDownloads,
                                                @Query("userType") String userType,
                                                @Query("limit") int limit,
                                                @Query("offset") int offset);

    /**
     * Chat participant changes go to a host-root path because of the leading slash and return only
     * the base response.
     */
    @POST("/v2/chats/participants/update")
    Single<BaseResponseModel> updateParticipants(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Mapping a category returns CategoryPostResponseModel, unlike the other chat writes nearby
     * that return the base response.
     */
    @POST("/v2/orgCat/map")
    Single<CategoryPostResponseModel> mapOrgCategory(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Posts an edit for a chat message; the server reads the message identity from the JSON body,
     * since no path parameter carries it.
     */
    @POST("/v2/chats/message/update")
    Single<BaseResponseModel> updateChatMessage(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Leaving a conversation is a POST with the conversation details in the body rather than a
     * DELETE.
     */
    @POST("/v2/chats/conversations/leave")
    Single<BaseResponseModel> leaveConversation(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Permission changes for a chat are posted as JSON and answered with the base response.
     */
    @POST("/v2/chats/permissions/update")
    Single<BaseResponseModel> updateChatPermissions(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Differs from updateConversation further down, which PATCHes an unversioned tutor path with
     * no body.
     */
    @POST("/v2/chats/conversations/update")
    Single<BaseResponseModel> updateConversations(@Header("x-access-token") String authKey, @Body JsonObject object);


    /**
     * The v2 coowner route replies with AddFacultyContactsModel; addBatchCoownersV2 below calls a
     * different, unversioned path and model.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/coowners/{batchCode}")
    Single<AddFacultyContactsModel> addBatchCoowners(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * Although named V2, this targets the unversioned "batches/{batchCode}/coowners" path and
     * parses AddCoownerResponseV2.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/coowners")
    Single<AddCoownerResponseV2> addBatchCoownersV2(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * Join requests for a batch are updated in bulk by PATCH; the decisions travel in the JSON
     * body.
     */
    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/requests")
    Single<BaseResponseModel> updateBatchRequests(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode,
                                                         @Body JsonObject object);

    /**
     * Shares the batch-code route family with updateBatchRequests and sends the new permissions as
     * JSON.
     */
    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/permissions")
    Single<BaseResponseModel> updateBatchPermissions(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode,
                                                  @Body JsonObject object);

    /**
     * Writes the tab order that fetchBatchTabsOrder reads back from the same path with GET.
     */
    @PATCH("v2/batch/tabs/{batchCode}")
    Single<BaseResponseModel> updateBatchTabs(@Header("x-access-token") String authKey, @Body JsonObject object, @Path("batchCode") String batchCode);

    /**
     * The reply model is also used by fetchCourseTabsOrder, so batch and course tab orders share
     * one parser.
     */
    @GET("v2/batch/tabs/{batchCode}")
    Single<BatchTabsOrderSettings> fetchBatchTabsOrder(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode);

    @HTTP(method = "DELETE", path = "v2/users")
    Single<BaseResponseModel> deleteUsers(@Header("x-access-token") String authKey, @Query("userIds") String userIds);

    @Headers("Content-Type: application/json")
    @POST("students/batches/{batchCode}/requests")
    Single<BaseResponseModel> requestBatchJoin(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Query("studentId") Integer studentId);

    /**
     * ownerType is nullable, so the coowner lookup can be made without it.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/batch/coowner/{batchCode}")
    Single<NameIdModel> fetchBatchCoowner(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Query("ownerType") Integer ownerType);

    /**
     * Shares NameIdModel with the chapter, subject and course lookups, so the reply parses through
     * the same model.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/subject")
    Single<NameIdModel> createSubject(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Tutor-side homework listing for a batch; limit and offset are always sent while a null
     * search is dropped.
     */
    @GET("v3/{batchId}/homeworks")
    Single<HomeworkListModel> fetchHomeworkByBatch(@Header("x-access-token") String authKey,
                                                @Path("batchId") int batchId,
                                                @Query("limit") int limit,
                                                @Query("offset") int offset,
                                                @Query("search") String search);

    /**
     * status filters the submitting students; a null status or search is left out of the query.
     */
    @GET("v3/homework/{homeworkId}/students")
    Single<AssignmentStudentModel> fetchHomeworkStudents(@Header("x-access-token") String authKey,
                                                      @Path("homeworkId") int homeworkId,
                                                      @Query("limit") int limit,
                                                      @Query("offset") int offset,
                                                      @Query("search") String search,
                                                      @Query("status") String status);

    /**
     * Reaches the same reply model as fetchHomeworkStudentDetail, but here studentId is an
     * optional query value rather than a required path segment.
     */
    @GET("v3/student/homework/{homeworkId}")
    Single<AssignmentStudentDetailModel> fetchStudentHomework(@Header("x-access-token") String authKey,
                                                           @Path("homeworkId") int homeworkId,
                                                           @Query("studentId") Integer studentId);

    /**
     * Loads one homework's detail by id alone, without a student.
     */
    @GET("v3/homework/{homeworkId}")
    Single<AssignmentDetailModel> fetchHomeworkDetail(@Header("x-access-token") String authKey,
                                                   @Path("homeworkId") int homeworkId);

    /**
     * Both ids sit in the path, so neither can be null; both are primitive ints.
     */
    @GET("v3/homework/{homeworkId}/{studentId}")
    Single<AssignmentStudentDetailModel> fetchHomeworkStudentDetail(@Header("x-access-token") String authKey,
                                                                 @Path("homeworkId") int homeworkId,
                                                                 @Path("studentId") int studentId);

    /**
     * The new status is carried in the JSON body, while homework and student are identified by the
     * path.
     */
    @PATCH("v3/homework/updateStatus/{homeworkId}/{studentId}")
    Single<BaseResponseModel> updateHomeworkStatus(@Header("x-access-token") String authKey,
                                                @Path("homeworkId") int homeworkId,
                                                @Path("studentId") int studentId,
                                                @Body JsonObject object);

    /**
     * Creates homework inside the batch named in the path.
     */
    @POST("v3/{batchId}/homework")
    Single<BaseResponseModel> createHomework(@Header("x-access-token") String authKey,
                                          @Path("batchId") int batchId,
                                          @Body JsonObject object);

    /**
     * Edits by PATCH under v3; a separate v2 edit route exists as updateHomeworkEdit.
     */
    @PATCH("v3/homework/edit/{homeworkId}")
    Single<BaseResponseModel> updateHomework(@Header("x-access-token") String authKey,
                                          @Path("homeworkId") int homeworkId,
                                          @Body JsonObject object);

    @DELETE("v3/homework/delete/{homeworkId}")
    Single<BaseResponseModel> deleteHomework(@Header("x-access-token") String authKey,
                                          @Path("homeworkId") int homeworkId);

    /**
     * Notification details travel in the body; the homework comes from the path.
     */
    @POST("v3/homework/notify/{homeworkId}")
    Single<BaseResponseModel> notifyHomework(@Header("x-access-token") String authKey,
                                          @Path("homeworkId") int homeworkId,
                                          @Body JsonObject object);

    /**
     * The placeholder is named assignmentId but sits under a homework route; Retrofit only needs
     * the name to match the annotation.
     */
    @POST("/v3/homework/bulkapprove/{assignmentId}")
    Single<BaseResponseModel> bulkApproveHomework(@Header("x-access-token") String authKey,
                                               @Path("assignmentId") int assignmentId,
                                               @Body JsonObject object);

    @HTTP(method = "DELETE", path = "v2/documents", hasBody = true)
    Single<BaseResponseModel> deleteDocument(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Adds attachments described in the JSON body and returns the base response.
     */
    @POST("v2/attachments")
    Single<BaseResponseModel> postAttachments(@Header("x-access-token") String authKey,
                                           @Body JsonObject object);

    /**
     * Creates documents from the body; deleteDocument removes them through the same path.
     */
    @POST("v2/documents")
    Single<BaseResponseModel> postDocuments(@Header("x-access-token") String authKey,
                                         @Body JsonObject object);

    @HTTP(method = "DELETE", path = "v2/attachments", hasBody = true)
    Single<BaseResponseModel> deleteAttachments(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Reads a folder's contents under the attachments path, parsed into FolderDetailModel.
     */
    @GET("v2/attachments/{folderId}")
    Single<FolderDetailModel> fetchFolderDetail(@Header("x-access-token") String authKey,
                                             @Path("folderId") int folderId);

    /**
     * Student-side call that appends an attachment to an assignment, under a host-root v3 path.
     */
    @POST("/v3/student/homework/addattachment/{assignmentId}")
    Single<BaseResponseModel> addAssignmentAttachment(@Header("x-access-token") String authKey,
                                                   @Path("assignmentId") int assignmentId,
                                                   @Body JsonObject object);

    /**
     * Resubmission uses the same host-root student homework route as addAssignmentAttachment.
     */
    @POST("/v3/student/homework/resubmit/{assignmentId}")
    Single<BaseResponseModel> resubmitAssignment(@Header("x-access-token") String authKey,
                                              @Path("assignmentId") int assignmentId,
                                              @Body JsonObject object);

    /**
     * Posts profile data as JSON under a host-root v3 utilities-style path and returns the base
     * response.
     */
    @POST("/v3/zoom/profile")
    Single<BaseResponseModel> updateZoomProfile(@Header("x-access-token") String authKey,
                                              @Body JsonObject object);

    /**
     * Student-side listing for a batch; studentId is nullable and dropped from the query when
     * null.
     */
    @GET("v3/student/homeworks/{batchId}")
    Single<HomeworkListModel> fetchHomeworkList(@Header("x-access-token") String authKey,
                                             @Path("batchId") int batchId,
                                             @Query("limit") int limit,
                                             @Query("offset") int offset,
                                             @Query("search") String search,
                                             @Query("studentId") Integer studentId);

    /**
     * Returns a Call rather than Single, so the caller controls execution directly.
     */
    @PATCH("v2/homeworks/edit")
    Call<BaseResponseModel> updateHomeworkEdit(@Header("x-access-token") String authKey,
                                            @Body JsonObject object);

    /**
     * Marks a submitted homework complete through the older v2 homeworks route, not the v3 routes
     * above.
     */
    @PATCH("v2/homeworks/complete/{homeworkId}")
    Single<BaseResponseModel> completeSubmittedHomework(@Header("x-access-token") String authKey,
                                            @Path("homeworkId") int homeworkId,
                                            @Body JsonObject object);

    /**
     * Guest login needs no token. It returns the raw JsonObject body.
     */
    @POST("v3/guest/login")
    Single<JsonObject> guestLogin(@Body JsonObject object);

    /**
     * Shares its path with searchConversationList and fetchConversationById; the three differ only
     * in which query values they send.
     */
    @GET("v2/chats/conversationList/get")
    Single<ConversationModelV2> fetchConversationList(@Header("x-access-token") String authKey,
                                                   @Query("limit") int limit,
                                                   @Query("offset") int offset,
                                                   @Query("filterId") Integer filterId);

    /**
     * Same request as fetchConversationList plus a search term, which is dropped when null.
     */
    @GET("v2/chats/conversationList/get")
    Single<ConversationModelV2> searchConversationList(@Header("x-access-token") String authKey,
                                                    @Query("limit") int limit,
                                                    @Query("offset") int offset,
                                                    @Query("search") String searchText,
                                                    @Query("filterId") Integer filterId);

    /**
     * Sends only conversationId, so the listing path is used to look up one conversation.
     */
    @GET("v2/chats/conversationList/get")
    Single<ConversationModelV2> fetchConversationById(@Header("x-access-token") String authKey,
                                                   @Query("conversationId") int conversationId);

    /**
     * testId fills the path, while batchTestId and batchIdArray are string queries the caller
     * formats.
     */
    @GET("/v2/leaderboard/batches/tests/stats/{testId}")
    Single<LeaderboardResponse> fetchLeaderboard(@Header("x-access-token") String authKey,
                                              @Path("testId") int testId,
                                              @Query("limit") int limit,
                                              @Query("offset") int offset,
                                              @Query("batchTestId") String batchTestId,
                                              @Query("batchIdArray") String batchIdArray);

    /**
     * Updates tutor events by PATCH; postTutorEvents creates and deleteTutorEvent removes them.
     */
    @PATCH("tutors/events")
    Single<BaseResponseModel> updateTutorEvents(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * tutorId is an optional query, so null drops it and the request targets the caller's own
     * records.
     */
    @PATCH("/enquiries/{enquiryId}/activities/{activityId}")
    Single<BaseResponseModel> updateEnquiryActivity(@Header("x-access-token") String authKey,
                                                 @Path("enquiryId") int enquiryId,
                                                 @Path("activityId") int activityId,
                                                 @Body JsonObject object,
                                                 @Query("tutorId") Integer tutorId);

    /**
     * Creates an activity under the enquiry in the path; the optional tutorId works as in
     * updateEnquiryActivity.
     */
    @POST("/enquiries/{enquiryId}/activities")
    Single<BaseResponseModel> createEnquiryActivity(@Header("x-access-token") String authKey,
                                                 @Path("enquiryId") int enquiryId,
                                                 @Body JsonObject object,
                                                 @Query("tutorId") Integer tutorId);

    /**
     * The path already holds "?status=created", and Retrofit appends tutorId after it with "&"
     * when it is not null.
     */
    @GET("v2/enquiries/{enquiryId}/activities?status=created")
    Single<EnquiryListActivityModel> fetchEnquiryActivities(@Header("x-access-token") String authKey,
                                                         @Path("enquiryId") int enquiryId,
                                                         @Query("tutorId") Integer tutorId);

    /**
     * lastMessageId is nullable; when null the parameter is left out, otherwise it is sent to page
     * from that message.
     */
    @GET("/v2/chats/conversations/get")
    Single<ConversationMessagesResponse> fetchConversationMessages(@Header("x-access-token") String authKey,
                                                                @Query("conversationId") int conversationId,
                                                                @Query("lastMessageId") Integer lastMessageId);

    /**
     * Adds an enquiry caretaker; createCaretakerFees posts to the same path but parses a different
     * model.
     */
    @POST("/v2/enquiry/caretakers")
    Single<BaseResponseModel> createEnquiryCaretaker(@Header("x-access-token") String authKey,
                                                 @Body JsonObject object);

    /**
     * Assigns a caretaker to several enquiries in one call; the enquiry ids travel in the body.
     */
    @POST("/v2/enquiries/caretaker/multiple")
    Single<BaseResponseModel> assignMultipleEnquiriesCaretaker(@Header("x-access-token") String authKey,
                                                            @Body JsonObject object);

    /**
     * Removes a caretaker by id in the path; the fee-caretaker removal uses a separate path.
     */
    @DELETE("/v2/enquiry/caretakers/{caretakerTutorId}")
    Single<BaseResponseModel> deleteCaretakerEnquiry(@Header("x-access-token") String authKey,
                                                 @Path("caretakerTutorId") int caretakerTutorId);

    /**
     * The reply text is in the body; tutorId is optional and dropped when null.
     */
    @POST("v2/enquiry/{enquiryId}/message")
    Single<BaseResponseModel> postEnquiryReply(@Header("x-access-token") String authKey,
                                            @Path("enquiryId") int enquiryId,
                                            @Query("tutorId") Integer tutorId,
                                            @Body JsonObject object);

    /**
     * Sends a message across enquiries named in the body rather than in the path.
     */
    @POST("v2/enquiries/message")
    Single<BaseResponseModel> postEnquiriesMessage(@Header("x-access-token") String authKey,
                                                @Body JsonObject object);

    /**
     * Creates an enquiry at the host-root "/enquiries" path; tutorId follows the same null-drops
     * rule.
     */
    @POST("/enquiries")
    Single<BaseResponseModel> createEnquiry(@Header("x-access-token") String authKey,
                                         @Body JsonObject object,
                                         @Query("tutorId") Integer tutorId);

    /**
     * Every filter is an Integer or String, so each one the caller leaves null is dropped. The
     * query name "activitystatus" is lower case, unlike the Java parameter.
     */
    @GET("v2/enquiries")
    Single<EnquiryListModel> fetchEnquiries(@Header("x-access-token") String authKey,
                                         @Query("limit") Integer limit,
                                         @Query("offset") Integer offset,
                                         @Query("sort") String sort,
                                         @Query("search") String searchText,
                                         @Query("followUpType") String followUpType,
                                         @Query("status") String status,
                                         @Query("tutorId") Integer tutorId,
                                         @Query("startDate") String startDate,
                                         @Query("endDate") String endDate,
                                         @Query("source") String source,
                                         @Query("activitystatus") String activityStatus,
                                         @Query("assignedLead") String assignedLead,
                                         @Query("subject") String subject);

    /**
     * Identical request to updateEnquiryStatus: same verb, path, body and query, both parsed into
     * the base response.
     */
    @PATCH("/enquiries/{enquiryId}")
    Single<BaseResponseModel> updateEnquiry(@Header("x-access-token") String authKey,
                                         @Path("enquiryId") int enquiryId,
                                         @Body JsonObject object,
                                         @Query("tutorId") Integer tutorId);

    /**
     * Declared separately from updateEnquiry though it builds the same request; only the body the
     * caller sends tells them apart.
     */
    @PATCH("/enquiries/{enquiryId}")
    Single<BaseResponseModel> updateEnquiryStatus(@Header("x-access-token") String authKey,
                                         @Path("enquiryId") int enquiryId,
                                         @Body JsonObject object,
                                         @Query("tutorId") Integer tutorId);

    /**
     * Paged history for one enquiry; limit, offset and tutorId are nullable and each is dropped
     * when null.
     */
    @GET("/enquiries/{enquiryId}/history")
    Single<EnquiryHistoryList> fetchEnquiryHistory(@Header("x-access-token") String authKey,
                                                @Path("enquiryId") int enquiryId,
                                                @Query("limit") Integer limit,
                                                @Query("offset") Integer offset,
                                                @Query("tutorId") Integer tutorId);

    /**
     * Deletes by id; the optional tutorId is added to the query only when not null.
     */
    @DELETE("/enquiries/{enquiryId}")
    Single<BaseResponseModel> deleteEnquiry(@Header("x-access-token") String authKey,
                                         @Path("enquiryId") int enquiryId,
                                         @Query("tutorId") Integer tutorId);

    /**
     * The parameters are listed as studentId then batchCode, but the path order is batchCode then
     * studentId; Retrofit fills placeholders by name.
     */
    @DELETE("students/batches/{batchCode}/{studentId}")
    Single<BaseResponseModel> deleteStudentBatch(@Header("x-access-token") String authKey,
                                              @Path("studentId") int studentId,
                                              @Path("batchCode") String batchCode);

    /**
     * Paged participant search for one conversation; limit and offset are always sent.
     */
    @GET("/v2/chats/participants/get")
    Single<ParticipantsResponseModel> fetchConversationParticipants(@Header("x-access-token") String authKey,
                                                                 @Query("conversationId") int conversationId,
                                                                 @Query("search") String searchText,
                                                                 @Query("limit") int limit,
                                                                 @Query("offset") int offset);

    @HTTP(method = "DELETE", path = "v2/folders", hasBody = true)
    Single<BaseResponseModel> deleteFolder(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * The folder id is in the path and the changes are in the body.
     */
    @PATCH("v2/folders/{folderId}")
    Single<BaseResponseModel> updateFolder(@Header("x-access-token") String authKey, @Path("folderId") int folderId, @Body JsonObject object);

    /**
     * testId is a String path value while courseId and contentId are ints; studentId is optional.
     */
    @GET("v2/course/content/testStats/{courseId}/{testId}/{contentId}")
    @Headers("Content-Type: application/json")
    Single<StudentTestStatsModelv2> fetchStudentTestStats(@Header("x-access-token") String authKey,
                                                       @Path("courseId") int courseId,
                                                       @Path("testId") String testId,
                                                       @Path("contentId") int contentId,
                                                       @Query("studentId") Integer studentId);

    /**
     * Student stats for a batch test; a null studentId is omitted from the query.
     */
    @GET("v2/students/batches/{batchCode}/tests/{batchTestId}/stats")
    @Headers("Content-Type: application/json")
    Single<StudentTestStatsModelv2> fetchStudentBatchTestStats(@Header("x-access-token") String authKey,
                                                            @Path("batchCode") String batchCode,
                                                            @Path("batchTestId") int batchTestId,
                                                            @Query("studentId") Integer studentId);

    /**
     * attDate is a string the caller formats; classId is optional.
     */
    @GET("v2/batches/attendance/history/{batchId}")
    @Headers("Content-Type: application/json")
    Single<GetAttendanceModel> fetchAttendanceHistory(@Header("x-access-token") String authKey,
                                                   @Path("batchId") int batchId,
                                                   @Query("attDate") String date,
                                                   @Query("classId") Integer classId);

    /**
     * Shares its path with fetchStudentAttendance but sends different queries and parses
     * BatchTimingModel.
     */
    @GET("v2/attendance/tab/{batchId}")
    @Headers("Content-Type: application/json")
    Single<BatchTimingModel> fetchAttendanceTab(@Header("x-access-token") String authKey,
                                             @Path("batchId") int batchId,
                                             @Query("attDate") String date,
                                             @Query("myClasses") String myClass,
                                             @Query("limit") int limit,
                                             @Query("offset") int offset,
                                             @Query("search") String searchText);

    /**
     * The trailing slash in "v2/batch/class/" is kept in the URL, so it differs from the POST and
     * PATCH paths below by that slash.
     */
    @GET("v2/batch/class/")
    @Headers("Content-Type: application/json")
    Single<BatchTimingModel> fetchBatchClassTiming(@Header("x-access-token") String authKey,
                                                @Query("batchId") int batchId,
                                                @Query("day") int day);

    /**
     * Creates a class slot; patchBatchClass edits through the same path.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/class")
    Single<BaseResponseModel> postBatchClass(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Same path as postBatchClass with PATCH, so the body must identify the class being changed.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batch/class")
    Single<BaseResponseModel> patchBatchClass(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Removes a class by id; the Content-Type header has no body to apply to here.
     */
    @DELETE("v2/batch/class/{classId}")
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteBatchClass(@Header("x-access-token") String authKey,
                                            @Path("classId") int classId);

    /**
     * Both ids are ints and always sent, so a caller without a batch must still pass some value.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/batch/subjects")
    Single<NameIdModel> fetchSubjects(@Header("x-access-token") String authKey, @Query("courseId") int courseId, @Query("batchId") int batchId);

    /**
     * All filters are boxed types, so each null one is left out of the query.
     */
    @GET("v2/users")
    Single<DeleteUserApiModel> fetchUsers(@Header("x-access-token") String authKey, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("type") String userType, @Query("search") String searchText, @Query("signedUp") Integer signedUp);

    /**
     * The path fixes type=1, and Retrofit adds the other queries after it; nulls are dropped.
     */
    @GET("v2/users?type=1")
    Single<SignUpsModel> fetchSignUps(@Header("x-access-token") String authKey, @Query("newStudents") Integer newStudents, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("search") String searchText, @Query("signedUp") Integer signedUp);

    /**
     * Same fixed type=1 listing as fetchSignUps, parsed into AllStudentsResponse and filtered by
     * batchIdColl.
     */
    @GET("v2/users?type=1")
    Single<AllStudentsResponse> fetchAllStudents(@Header("x-access-token") String authKey, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("search") String searchText, @Query("batchIdColl") String batchIds);

    /**
     * The Java parameter named archived is sent under the query name batchType.
     */
    @GET("v2/batches/details")
    Single<TotalBatchesModel> fetchTotalBatches(@Header("x-access-token") String authKey, @Query("batchType") Integer archived);

    /**
     * Same path as fetchTotalBatches with a tutorId string added when not null.
     */
    @GET("v2/batches/details")
    Single<TotalBatchesModel> fetchTotalBatchesByTutor(@Header("x-access-token") String authKey, @Query("tutorId") String tutorId, @Query("batchType") Integer archived);

    /**
     * Same path again, parsed into BatchesListingModel; isArchive and studentId are optional while
     * limit and offset are always sent.
     */
    @GET("v2/batches/details")
    Single<BatchesListingModel> fetchBatchesListing(@Header("x-access-token") String authKey,
                                                 @Query("limit") int limit,
                                                 @Query("offset") int offset,
                                                 @Query("search") String searchText,
                                                 @Query("sortBy") String sortBy,
                                                 @Query("studentId") Integer studentId,
                                                 @Query("isArchive") Integer isArchive);

    /**
     * tutorId is optional; without it the server decides whose batches to return.
     */
    @GET("v2/tutors/batches")
    Single<GetBatchesModel> fetchTutorBatches(@Header("x-access-token") String authKey, @Query("tutorId") Integer tutorId);

    /**
     * Paged student list for a course; a null search is dropped.
     */
    @GET("v2/course/students/{courseId}")
    @Headers("Content-Type: application/json")
    Single<StudentListModel> fetchCourseStudents(@Header("x-access-token") String authKey,
                                              @Path("courseId") int courseId,
                                              @Query("limit") int limit,
                                              @Query("offset") int offset,
                                              @Query("search") String searchText);

    /**
     * isActive, type, limit, offset and search are all nullable and each is omitted when null.
     */
    @GET("v2/batches/{batchCode}/students")
    @Headers("Content-Type: application/json")
    Single<StudentListModel> fetchBatchStudents(@Header("x-access-token") String authKey,
                                             @Path("batchCode") String batchCode,
                                             @Query("isActive") Integer isActive,
                                             @Query("type") String type,
                                             @Query("limit") Integer limit,
                                             @Query("offset") Integer offset,
                                             @Query("search") String searchText);

    /**
     * Returns the raw JsonObject body without mapping it to a model.
     */
    @GET("batches/{batchCode}/check")
    @Headers("Content-Type: application/json")
    Single<JsonObject> fetchBatchCheck(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode);

    /**
     * Student-side resource folder lookup; parentFolderId is a String path value.
     */
    @GET("v2/students/resources/{batchCode}/{parentFolderId}")
    Single<FreeResourceV2ApiModel> fetchFreeResources(@Header("x-access-token") String authKey,
                                                   @Path("batchCode") String batchCode,
                                                   @Path("parentFolderId") String parentFolderId);

    /**
     * Tutor-side counterpart using batchId in the path, parsed into the same model.
     */
    @GET("v2/resources/{batchId}/{parentFolderId}")
    Single<FreeResourceV2ApiModel> fetchResourceFolder(@Header("x-access-token") String authKey,
                                                   @Path("batchId") String batchId,
                                                   @Path("parentFolderId") String parentFolderId);

    /**
     * Loads a video folder by id into the same resource model as the two calls above.
     */
    @GET("v2/videos/folder/{parentFolderId}")
    Single<FreeResourceV2ApiModel> fetchVideoFolderContent(@Header("x-access-token") String authKey,
                                                        @Path("parentFolderId") String parentFolderId);

    /**
     * Tutor fee transactions at a host-root path; limit and offset are always sent, other filters
     * only when not null.
     */
    @GET("/fees/transactions")
    Single<FeeTransactionModel> fetchFeeTransactions(@Header("x-access-token") String authKey,
                                                  @Query("type") String type,
                                                  @Query("search") String searchText,
                                                  @Query("limit") int limit,
                                                  @Query("offset") int offset,
                                                  @Query("startDate") String startDate,
                                                  @Query("endDate") String endDate,
                                                  @Query("tutorId") Integer tutorId,
                                                  @Query("batchIds") String batchIds);

    /**
     * Student-side listing at a relative path, keyed by an optional studentId instead of tutorId
     * and batchIds.
     */
    @GET("students/fees/transactions")
    Single<FeeTransactionModel> fetchStudentFeeTransactions(@Header("x-access-token") String authKey,
                                                         @Query("type") String type,
                                                         @Query("search") String searchText,
                                                         @Query("limit") int limit,
                                                         @Query("offset") int offset,
                                                         @Query("startDate") String startDate,
                                                         @Query("endDate") String endDate,
                                                         @Query("studentId") Integer studentId);

    /**
     * The path fixes type=unpaid, and the optional filters are appended after it.
     */
    @GET("students/fees/summary?type=unpaid")
    Single<UnpaidSummaryModel> fetchUnpaidStudentSummary(@Header("x-access-token") String authKey,
                                                      @Query("search") String searchText,
                                                      @Query("startDate") String startDate,
                                                      @Query("endDate") String endDate,
                                                      @Query("studentId") Integer studentId);

    /**
     * Tutor counterpart of fetchUnpaidStudentSummary at a host-root path, filtered by tutorId and
     * batchIds.
     */
    @GET("/fees/summary?type=unpaid")
    Single<UnpaidSummaryModel> fetchUnpaidSummary(@Header("x-access-token") String authKey,
                                               @Query("search") String searchText,
                                               @Query("startDate") String startDate,
                                               @Query("endDate") String endDate,
                                               @Query("tutorId") Integer tutorId,
                                               @Query("batchIds") String batchIds);

    /**
     * Overloaded with the next fetchPaidSummary; this six-argument form is the tutor, host-root
     * version.
     */
    @GET("/fees/summary?type=paid")
    Single<PaidSummaryModel> fetchPaidSummary(@Header("x-access-token") String authKey,
                                           @Query("search") String searchText,
                                           @Query("startDate") String startDate,
                                           @Query("endDate") String endDate,
                                           @Query("tutorId") Integer tutorId,
                                           @Query("batchIds") String batchIds);

    /**
     * Five-argument overload that hits the student path; the argument count decides which version
     * is called.
     */
    @GET("students/fees/summary?type=paid")
    Single<PaidSummaryModel> fetchPaidSummary(@Header("x-access-token") String authKey,
                                           @Query("search") String searchText,
                                           @Query("startDate") String startDate,
                                           @Query("endDate") String endDate,
                                           @Query("studentId") Integer studentId);

    /**
     * Tutor upcoming summary at a host-root path with type fixed to upcoming.
     */
    @GET("/fees/summary?type=upcoming")
    Single<UpcomingSummaryModel> fetchUpcomingSummary(@Header("x-access-token") String authKey,
                                               @Query("search") String searchText,
                                               @Query("startDate") String startDate,
                                               @Query("endDate") String endDate,
                                               @Query("tutorId") Integer tutorId,
                                               @Query("batchIds") String batchIds);

    /**
     * Student counterpart of fetchUpcomingSummary on a relative path.
     */
    @GET("students/fees/summary?type=upcoming")
    Single<UpcomingSummaryModel> fetchUpcomingSummaryStudent(@Header("x-access-token") String authKey,
                                                   @Query("search") String searchText,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate,
                                                   @Query("studentId") Integer studentId);

    /**
     * studentId is a required path value; tutorId is optional.
     */
    @GET("/fees/student/{studentId}/summary")
    Single<StudentSummaryModel> fetchStudentSummary(@Header("x-access-token") String authKey,
                                                 @Path("studentId") int studentId,
                                                 @Query("tutorId") Integer tutorId);

    /**
     * The path fixes type=1; payment details go in the body and studentId is optional.
     */
    @POST("students/fees/transactions/pay?type=1")
    Single<BaseResponseModel> payStudentFees(@Header("x-access-token") String authKey,
                                               @Query("studentId") Integer studentId,
                                               @Body JsonObject object);

    /**
     * Reads one fee record; tutorId is optional.
     */
    @GET("/fees/record/{recordId}")
    Single<FeeRecordModel> fetchFeeRecord(@Header("x-access-token") String authKey,
                                       @Path("recordId") int recordId,
                                       @Query("tutorId") Integer tutorId);

    /**
     * Deletes the same fee record path that fetchFeeRecord reads.
     */
    @DELETE("/fees/record/{recordId}")
    Single<BaseResponseModel> deleteFeeRecord(@Header("x-access-token") String authKey,
                                           @Path("recordId") int recordId,
                                           @Query("tutorId") Integer tutorId);

    /**
     * Transactions for one student; type and tutorId are dropped when null.
     */
    @GET("/fees/student/{studentId}/transactions")
    Single<FeeTransactionModel> fetchFeeStudentTransactions(@Header("x-access-token") String authKey,
                                                         @Path("studentId") int studentId,
                                                         @Query("type") String type,
                                                         @Query("tutorId") Integer tutorId);

    /**
     * Both the student id and batch code fill the path, so neither may be null.
     */
    @GET("students/{studentId}/batches/{batchCode}/details")
    Single<StudentDetailsModel> fetchStudentBatchDetails(@Header("x-access-token") String authKey,
                                                                   @Path("studentId") int studentId,
                                                                   @Path("batchCode") String batchCode);

    /**
     * Batch dashboard for a student; studentId is optional.
     */
    @GET("students/dashboard/batches/{batchCode}")
    Single<StudentBatchTestModel> fetchStudentDashboardBatch(@Header("x-access-token") String authKey,
                                                                   @Path("batchCode") String batchCode,
                                                                   @Query("studentId") Integer studentId);

    /**
     * Dashboard for the signed-in user, or for studentId when one is given.
     */
    @GET("students/dashboard")
    Single<StudentDashboardModel> fetchStudentDashboard(@Header("x-access-token") String authKey,
                                                     @Query("studentId") Integer studentId);

    /**
     * Takes only the token, so the server selects the batches from it.
     */
    @GET("tutors/batches/details")
    Single<BatchListModel> fetchBatchDetailsList(@Header("x-access-token") String authKey);

    /**
     * Tutor dashboard, keyed only by the token.
     */
    @GET("tutors/dashboard")
    Single<TutorDashboardModel> fetchTutorDashboard(@Header("x-access-token") String authKey);

    /**
     * Same path as fetchBatchesByFilter with an extra optional tutorId.
     */
    @GET("tutors/batches")
    Single<BatchBaseListModel> fetchBatchBaseList(@Header("x-access-token") String authKey,
                                               @Query("filter") String filter,
                                               @Query("batchType") Integer batchType,
                                               @Query("tutorId") Integer tutorId);

    /**
     * Shares its path and model with fetchBatchBaseList but never sends tutorId.
     */
    @GET("tutors/batches")
    Single<BatchBaseListModel> fetchBatchesByFilter(@Header("x-access-token") String authKey,
                                                 @Query("filter") String filter,
                                                 @Query("batchType") Integer batchType);

    /**
     * manageAnnouncements is an int and always sent.
     */
    @GET("v2/chats/batchList")
    Single<GetBatchesModel> fetchBatchListForAnnouncements(@Header("x-access-token") String authKey,
                                                        @Query("manageAnnouncements") int manageAnnouncements);

    /**
     * Reads fee settings; tutorId is optional.
     */
    @GET("/fees/settings")
    Single<FeeSettingsModel> fetchFeeSettings(@Header("x-access-token") String authKey,
                                           @Query("tutorId") Integer tutorId);

    /**
     * Same PATCH as saveFeeSettings; both methods build an identical request.
     */
    @PATCH("/fees/settings")
    Single<BaseResponseModel> updateFeeSettings(@Header("x-access-token") String authKey,
                                             @Body JsonObject object,
                                             @Query("tutorId") Integer tutorId);

    /**
     * Declared separately from updateFeeSettings though the request is the same.
     */
    @PATCH("/fees/settings")
    Single<BaseResponseModel> saveFeeSettings(@Header("x-access-token") String authKey,
                                           @Body JsonObject object,
                                           @Query("tutorId") Integer tutorId);

    /**
     * limit, offset and tutorId are all boxed and dropped when null.
     */
    @GET("/fees/structure")
    Single<FeeStructureModel> fetchFeeStructure(@Header("x-access-token") String authKey, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("tutorId") Integer tutorId);

    /**
     * Tutor-side resources for a batch; limit and offset are always sent.
     */
    @GET("v2/batches/{batchCode}/resources")
    Single<ResourceItemModel> fetchBatchResources(@Header("x-access-token") String authKey,
                                               @Path("batchCode") String batchCode,
                                               @Query("tags") String tags,
                                               @Query("limit") int limit,
                                               @Query("offset") int offset,
                                               @Query("sortBy") String sortBy,
                                               @Query("search") String search);

    /**
     * Student-side counterpart under v2/students, adding an optional studentId.
     */
    @GET("v2/students/{batchCode}/resources")
    Single<ResourceItemModel> fetchStudentResources(@Header("x-access-token") String authKey,
                                                 @Path("batchCode") String batchCode,
                                                 @Query("tags") String tags,
                                                 @Query("limit") int limit,
                                                 @Query("offset") int offset,
                                                 @Query("sortBy") String sortBy,
                                                 @Query("search") String search,
                                                 @Query("studentId") Integer studentId);

    /**
     * The path is shared with deleteBatchResource; here the body carries the changes.
     */
    @PATCH("batches/{batchCode}/resources/{videoId}")
    Single<BaseResponseModel> updateBatchResource(@Header("x-access-token") String authKey,
                                               @Path("batchCode") String batchCode,
                                               @Path("videoId") int videoId,
                                               @Body JsonObject object);

    /**
     * The Java parameter defaultSymbol is sent as the query name "default".
     */
    @GET("v2/tags")
    Single<TagsListModel> fetchTags(@Header("x-access-token") String authKey, @Query("default") Integer defaultSymbol, @Query("batchCode") String batchCode, @Query("batchFreeResource") Integer freeResource);

    /**
     * Creates tags from the body and returns NewAddedTagModel.
     */
    @POST("v2/tags")
    Single<NewAddedTagModel> addTags(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * All int queries are always sent, so a caller must pass some value for batchId and
     * batchFreeResource even when they do not apply.
     */
    @GET("v2/folder/{parentFolderId}")
    Single<MultilevelFolderResponse> fetchFolderContent(@Header("x-access-token") String authKey,
                                                     @Path("parentFolderId") int parentFolderId,
                                                     @Query("batchFreeResource") int freeResource,
                                                     @Query("batchId") int batchId,
                                                     @Query("tags") String tags,
                                                     @Query("search") String search,
                                                     @Query("sortBy") String sortBy,
                                                     @Query("limit") int limit,
                                                     @Query("offset") int offset);

    /**
     * Same path as fetchFolderContent but sends only the folder id, as a String, with no filters.
     */
    @GET("v2/folder/{parentFolderId}")
    Single<MultilevelFolderResponse> fetchFolderContentById(@Header("x-access-token") String authKey,
                                                     @Path("parentFolderId") String parentFolderId);

    /**
     * Asks the server for a playable video URL for the key in vidKey.
     */
    @GET("v2/course/content/getJWUrl")
    Single<JWVideoData> fetchJWVideoUrl(@Header("x-access-token") String authKey, @Query("vidKey") String key);

    /**
     * Lists enquiry caretakers from a host-root path.
     */
    @GET("/v2/enquiry/caretakers")
    Single<GetCaretakersModel> fetchCaretakers(@Header("x-access-token") String authKey);

    /**
     * Same verb and path as createEnquiryCaretaker, parsed into AddFacultyContactsModel.
     */
    @POST("/v2/enquiry/caretakers")
    Single<AddFacultyContactsModel> createCaretakerFees(@Header("x-access-token") String authKey,
                                                     @Body JsonObject object);

    /**
     * Removes a fee caretaker by the id in the path.
     */
    @DELETE("v2/fees/caretakers/{caretakerTutorId}")
    Single<BaseResponseModel> deleteCaretakerFees(@Header("x-access-token") String authKey, @Path("caretakerTutorId") int caretakerTutorId);

    /**
     * Lists fee caretakers into the same model as fetchCaretakers.
     */
    @GET("v2/fees/caretakers")
    Single<GetCaretakersModel> fetchCaretakerFees(@Header("x-access-token") String authKey);

    /**
     * Tutors available as fee caretakers, parsed into GetTutorsModel.
     */
    @GET("v2/fees/caretaker/tutors")
    Single<GetTutorsModel> fetchCaretakerFeesTutors(@Header("x-access-token") String authKey);

    /**
     * Relative-path form of the fee caretaker POST; addCaretakerFaculty posts to the host-root
     * form and parses a different model.
     */
    @POST("v2/fees/caretakers")
    Single<BaseResponseModel> postFeesCaretakers(@Header("x-access-token") String authKey,
                                              @Body JsonObject object);

    /**
     * Enquiry-side counterpart of fetchCaretakerFeesTutors.
     */
    @GET("v2/enquiry/caretaker/tutors")
    Single<GetTutorsModel> fetchCaretakerTutors(@Header("x-access-token") String authKey);

    /**
     * Shares GetTutorResponse with fetchSubjectsEnquiry and fetchTutors, so one model holds all
     * three lists.
     */
    @GET("/v2/enquiries/sources")
    Single<GetTutorResponse> fetchEnquirySources(@Header("x-access-token") String authKey);

    /**
     * Subjects for enquiries, parsed into the same model as the sources list.
     */
    @GET("/v2/enquiries/subjects")
    Single<GetTutorResponse> fetchSubjectsEnquiry(@Header("x-access-token") String authKey);

    /**
     * Host-root "/v2/fees/caretakers" returning AddFacultyContactsModel; postFeesCaretakers uses
     * the relative path.
     */
    @POST("/v2/fees/caretakers")
    Single<AddFacultyContactsModel> addCaretakerFaculty(@Header("x-access-token") String authKey,
                                                     @Body JsonObject object);

    /**
     * Lists tutors into GetTutorResponse.
     */
    @GET("/v2/tutors/get")
    Single<GetTutorResponse> fetchTutors(@Header("x-access-token") String authKey);

    /**
     * Registers a tutor under the caller's token.
     */
    @POST("v2/tutors/register")
    Single<BaseResponseModel> registerTutor(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Profile update on an unversioned path; updateProfiles below uses a different route.
     */
    @POST("tutors/update/profile")
    Single<BaseResponseModel> updateTutorProfile(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Reads bank details for the signed-in tutor.
     */
    @GET("payments/accounts")
    Single<TutorBankDetailsModel> fetchTutorBankDetails(@Header("x-access-token") String authKey);

    /**
     * pcIds is a single string the caller formats and is dropped when null.
     */
    @GET("/v2/orgCat/get")
    Single<CategoryResponseModel> fetchOrgCategories(@Header("x-access-token") String authKey, @Query("pcIds") String pcIds);

    /**
     * Runs before sign-in, so there is no token; orgId is an int and always sent.
     */
    @GET("v2/org/settings/login")
    @Headers("Content-Type: application/json")
    Single<OrgSettingsResponse> fetchOrgSettingsLogin(@Query("appCountryCode") String countryCode,
                                                   @Query("appTimeZone") String appTimeZone,
                                                   @Query("orgId") int orgId,
                                                   @Query("orgCode") String orgCode);

    /**
     * versionName is optional; orgCode fills the path and may not be null.
     */
    @GET("orgs/{orgCode}/forceUpdate")
    Single<ForceUpdateModel> fetchForceUpdate(@Header("x-access-token") String authKey,
                                           @Path("orgCode") String orgCode,
                                           @Query("versionName") String versionName);

    /**
     * Organisation details for the current token.
     */
    @GET("v2/org/details")
    Single<OrgDetailsResponse> fetchOrgDetails(@Header("x-access-token") String authKey);

    /**
     * Live-video recharge details; rechargeLiveVideo posts the recharge.
     */
    @GET("v2/org/details/liveRecharge")
    Single<LiveStreamResponseModel> fetchLiveRechargeDetails(@Header("x-access-token") String authKey);

    /**
     * Recharge request built by the caller as JSON.
     */
    @POST("v2/org/liveVideoRecharge")
    Single<BaseResponseModel> rechargeLiveVideo(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * SMS recharge, paired with fetchSmsDetails.
     */
    @POST("v2/org/smsRecharge")
    Single<BaseResponseModel> rechargeSms(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Bottom tab configuration from a host-root path.
     */
    @GET("/v2/org/home/tabs")
    Single<BottomTabsResponse> fetchBottomTabs(@Header("x-access-token") String authKey);

    /**
     * Posts deeplink data as JSON.
     */
    @POST("v2/storeDeeplink")
    Single<BaseResponseModel> storeDeeplink(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Profile data endpoint shared by several methods; tabCategoryId chooses what the server
     * returns, and the return type must match it.
     */
    @GET("/v2/profiles/users/data")
    Single<CoursesTabResponse> fetchCoursesTab(@Header("x-access-token") String authKey,
                                              @Query("userId") int userId,
                                              @Query("tabCategoryId") int tabCategoryId);

    /**
     * Same request as fetchCoursesTab, parsed as a tab list of assignments.
     */
    @GET("/v2/profiles/users/data")
    Single<TabListResponseDataModel<AssignmentModel>> fetchProfileTab(@Header("x-access-token") String authKey,
                                                                   @Query("userId") int userId,
                                                                   @Query("tabCategoryId") int tabCategoryId);

    /**
     * Same request again, parsed as a tab list of batch progress items.
     */
    @GET("/v2/profiles/users/data")
    Single<TabListResponseDataModel<BatchProgressModel>> fetchProfileProgress(@Header("x-access-token") String authKey,
                                                                           @Query("userId") int userId,
                                                                           @Query("tabCategoryId") int tabCategoryId);

    /**
     * Adds optional filters to the assignment tab request; each null filter is dropped.
     */
    @GET("/v2/profiles/users/data")
    Single<TabListResponseDataModel<AssignmentModel>> fetchTabProfileData(@Header("x-access-token") String authKey,
                                                                       @Query("userId") int userId,
                                                                       @Query("tabCategoryId") int tabCategoryId,
                                                                       @Query("batchIdColl") String batchIdColl,
                                                                       @Query("courses") String courses,
                                                                       @Query("startDate") String startDate,
                                                                       @Query("endDate") String endDate,
                                                                       @Query("testType") String testType);

    /**
     * Lists the tabs for a user; the tabCategoryId values used above are read from this reply.
     */
    @GET("/v2/profiles/users/tabs")
    Single<TabsResponseModel> fetchProfileTabs(@Header("x-access-token") String authKey,
                                             @Query("userId") int userId);

    /**
     * subTabId narrows the performance data and is always sent.
     */
    @GET("/v2/profiles/users/data")
    Single<PerformanceResponseModel> fetchPerformanceTab(@Header("x-access-token") String authKey,
                                                      @Query("userId") int userId,
                                                      @Query("tabCategoryId") int tabCategoryId,
                                                      @Query("subTabId") int subTabId);

    /**
     * Performance request with the optional filters of fetchTabProfileData.
     */
    @GET("/v2/profiles/users/data")
    Single<PerformanceResponseModel> fetchPerformance(@Header("x-access-token") String authKey,
                                                   @Query("userId") int userId,
                                                   @Query("tabCategoryId") int tabCategoryId,
                                                   @Query("subTabId") int subTabId,
                                                   @Query("batchIdColl") String batchIdColl,
                                                   @Query("courses") String courses,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate,
                                                   @Query("testType") String testType);

    /**
     * Payments tab through the shared profile data path.
     */
    @GET("/v2/profiles/users/data")
    Single<PaymentsResponseModel> fetchPayments(@Header("x-access-token") String authKey,
                                          @Query("userId") int userId,
                                          @Query("tabCategoryId") int tabCategoryId);

    /**
     * Info tab through the same path, parsed into InfoResponseModel.
     */
    @GET("/v2/profiles/users/data")
    Single<InfoResponseModel> fetchInfoTab(@Header("x-access-token") String authKey,
                                     @Query("userId") int userId,
                                     @Query("tabCategoryId") int tabCategoryId);

    /**
     * Returns raw JSON so callers read fields directly rather than through a model.
     */
    @GET("v2/users/details")
    @Headers("Content-Type: application/json")
    Single<JsonObject> fetchUserDetails(@Header("x-access-token") String authKey);


    /**
     * PUT with no body on the notifications path; Retrofit sends an empty body for PUT.
     */
    @PUT("v2/notifications")
    Single<BaseResponseModel> markAllNotificationsRead(@Header("x-access-token") String authKey);

    /**
     * The Java parameter eventId is sent under the query name "search"; myClasses is an int and
     * always sent.
     */
    @GET("v2/events")
    Single<TimetableEventModel> fetchTimetableEvents(@Header("x-access-token") String authKey,
                                                  @Query("date") String date,
                                                  @Query("studentId") Integer studentId,
                                                  @Query("limit") int limit,
                                                  @Query("offset") int offset,
                                                  @Query("search") String eventId,
                                                  @Query("filter") String filter,
                                                  @Query("myClasses") int myClasses);

    /**
     * courseId is an Integer path value, so passing null makes Retrofit throw when building the
     * request.
     */
    @POST("v2/event/{courseId}")
    Single<BaseResponseModel> postCourseEvent(@Header("x-access-token") String authKey, @Path("courseId") Integer courseId, @Body JsonObject object);

    /**
     * storeEvent is optional; fetchCourseById calls the same path without it and parses a
     * different model.
     */
    @GET("v2/course/{courseId}")
    Single<GetOverviewModel> fetchCourseOverview(@Header("x-access-token") String authKey,
                                              @Path("courseId") Integer courseId,
                                              @Query("storeEvent") Boolean storeEvent);

    /**
     * Search over tutor students; every filter is nullable and dropped when null.
     */
    @GET("/tutors/students")
    Single<SearchStudentModel> searchStudents(@Header("x-access-token") String authKey,
                                           @Query("limit") Integer limit,
                                           @Query("offset") Integer offset,
                                           @Query("search") String searchText,
                                           @Query("ownership") Integer ownership,
                                           @Query("tutorId") Integer tutorId,
                                           @Query("batchIdColl") String batchIds);

    /**
     * Search sent as a JSON body rather than query values.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students/search")
    Single<SearchStudentModel> searchParentStudents(@Header("x-access-token") String authKey,
                                                 @Body JsonObject object);

    /**
     * Links a student to the parent account from the body.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students")
    Single<BaseResponseModel> addParentStudent(@Header("x-access-token") String authKey,
                                            @Body JsonObject object);

    /**
     * Adds parents to the student in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/students/{studentId}/parents")
    Single<BaseResponseModel> addStudentParents(@Header("x-access-token") String authKey,
                                             @Body JsonObject object,
                                             @Path("studentId") int studentId);

    /**
     * Both ids are required path values.
     */
    @DELETE("v2/tutors/remove/parent/{studentId}/{parentId}")
    Single<BaseResponseModel> removeStudentParent(@Header("x-access-token") String authKey,
                                               @Path("studentId") int studentId,
                                               @Path("parentId") int parentId);

    /**
     * The status change is sent as a GET with studentId and isActive as query values.
     */
    @GET("/v2/tutors/student/makeInactive")
    Single<BaseResponseModel> updateStudentActiveStatus(@Header("x-access-token") String authKey,
                                                     @Query("studentId") int studentId,
                                                     @Query("isActive") int isActive);

    /**
     * Paged listing; limit and offset are always sent.
     */
    @GET("v2/changemakers")
    Single<CounsellingModel> fetchCounselling(@Header("x-access-token") String authKey,
                                           @Query("limit") int limit,
                                           @Query("offset") int offset);


    /**
     * postNotifications and sendNotification send the same request. One returns a Call, the other
     * Single.
     */
    @POST("v2/notifications")
    Call<BaseResponseModel> postNotifications(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Single form of postNotifications.
     */
    @POST("v2/notifications")
    Single<BaseResponseModel> sendNotification(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Broadcast message sent as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("tutor/broadcast")
    Single<BaseResponseModel> postTutorBroadcast(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Overloaded with the next postBatchAnnouncements; this three-argument form posts to one batch
     * and parses NoticeHistoryModel.
     */
    @POST("batches/{batchCode}/announcements")
    Call<NoticeHistoryModel> postBatchAnnouncements(@Header("x-access-token") String authKey,
                                                    @Path("batchCode") String batchCode,
                                                    @Body JsonObject object);

    /**
     * Two-argument overload posting to several batches named in the body.
     */
    @POST("v2/batches/announcements/multiple")
    Call<BaseResponseModel> postBatchAnnouncements(@Header("x-access-token") String authKey, @Body JsonObject object);


    /**
     * Paged announcements for a batch; search is dropped when null.
     */
    @GET("batches/{batchCode}/announcements")
    Single<NoticeHistoryModel> fetchBatchAnnouncements(@Header("x-access-token") String authKey,
                                                    @Path("batchCode") String batchCode,
                                                    @Query("limit") int limit,
                                                    @Query("offset") int offset,
                                                    @Query("search") String searchText);

    /**
     * Student counterpart adding an optional studentId.
     */
    @GET("students/{batchCode}/announcements")
    Single<NoticeHistoryModel> fetchStudentAnnouncements(@Header("x-access-token") String authKey,
                                                      @Path("batchCode") String batchCode,
                                                      @Query("limit") int limit,
                                                      @Query("offset") int offset,
                                                      @Query("search") String searchText,
                                                      @Query("studentId") Integer studentId);

    /**
     * Uses the v2 path with an Integer id; updateAnnouncement uses the unversioned path with an
     * int.
     */
    @PATCH("v2/batches/{batchCode}/announcements/{announcementId}")
    Call<NoticeHistoryEditModel> updateBatchAnnouncement(@Header("x-access-token") String authKey,
                                                         @Path("batchCode") String batchCode, @Path("announcementId") Integer announcementId,
                                                         @Body JsonObject object);

    /**
     * Single form on the unversioned path; announcementId is an int and cannot be null.
     */
    @PATCH("batches/{batchCode}/announcements/{announcementId}")
    Single<BaseResponseModel> updateAnnouncement(@Header("x-access-token") String authKey,
                                                         @Path("batchCode") String batchCode,
                                                         @Path("announcementId") int announcementId,
                                                         @Body JsonObject object);



    /**
     * Shares its path with updateBatchResource.
     */
    @DELETE("batches/{batchCode}/resources/{videoId}")
    Single<BaseResponseModel> deleteBatchResource(@Header("x-access-token") String authKey,
                                               @Path("batchCode") String batchCode,
                                               @Path("videoId") int videoId);

    /**
     * Removes a batch announcement by code and id.
     */
    @DELETE("batches/{batchCode}/announcements/{announcementId}")
    Single<BaseResponseModel> deleteBatchAnnouncement(@Header("x-access-token") String authKey,
                                                   @Path("batchCode") String batchCode,
                                                   @Path("announcementId") int announcementId);

    /**
     * Deletes the whole batch named by its code.
     */
    @DELETE("batches/{batchCode}")
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteBatch(@Header("x-access-token") String authKey,
                                       @Path("batchCode") String batchCode);

    /**
     * Course-side announcement delete with both ids in the path.
     */
    @DELETE("v2/course/announcement/delete/{courseId}/{announcementId}")
    Single<BaseResponseModel> deleteAnnouncement(@Header("x-access-token") String authKey,
                                              @Path("courseId") int courseId,
                                              @Path("announcementId") int announcementId);

    /**
     * Course-side edit; the changes are in the body.
     */
    @PATCH("v2/course/announcement/update/{courseId}/{announcementId}")
    Single<BaseResponseModel> updateCourseAnnouncement(@Header("x-access-token") String authKey,
                                              @Path("courseId") int courseId,
                                              @Path("announcementId") int announcementId,
                                              @Body JsonObject object);

    /**
     * Returns a Call, so the caller runs it with execute or enqueue.
     */
    @POST("/v2/course/announcement/add/{courseId}")
    Call<BaseResponseModel> postCourseAnnouncement(@Header("x-access-token") String authKey,
                                              @Path("courseId") int courseId,
                                              @Body JsonObject object);

    /**
     * Paged course announcements; search is dropped when null.
     */
    @GET("v2/course/announcement/get/{courseId}")
    Single<GetAnnouncementResponseModel> fetchCourseAnnouncements(@Header("x-access-token") String authKey,
                                                               @Path("courseId") int courseId,
                                                               @Query("limit") int limit,
                                                               @Query("offset") int offset,
                                                               @Query("search") String searchText);

    /**
     * POST with no body; accept is an int query and always sent.
     */
    @POST("/v2/course/announcement/reseller/update/{courseId}/{announcementId}")
    Call<BaseResponseModel> postAnnouncementReseller(@Header("x-access-token") String authKey,
                                                     @Path("courseId") int courseId,
                                                     @Path("announcementId") int announcementId,
                                                     @Query("accept") int accept);

    /**
     * Sends an event with no token header.
     */
    @POST("/track/event")
    Single<BaseResponseModel> trackEvent(@Body JsonObject object);

    /**
     * type and studentId are optional, while limit and offset are always sent.
     */
    @GET("v2/notifications")
    Single<NotificationResponseModel> fetchNotifications(@Header("x-access-token") String authKey,
                                                      @Query("limit") int limit,
                                                      @Query("offset") int offset,
                                                      @Query("type") String type,
                                                      @Query("studentId") Integer studentId
                                             );

    /**
     * Removes one notification by id.
     */
    @DELETE("v2/notifications/{notificationId}")
    Single<BaseResponseModel> deleteNotification(@Header("x-access-token") String authKey,
                                    @Path("notificationId") int notificationId
    );

    /**
     * PATCH on the notification path; markNotificationRead uses PUT on the same path.
     */
    @PATCH("v2/notifications/{notificationId}")
    Single<BaseResponseModel> updateNotificationStatus(@Header("x-access-token") String authKey,
                                                    @Path("notificationId") int notificationId,
                                                    @Body JsonObject object
    );

    /**
     * PUT with no body on the single-notification path.
     */
    @PUT("v2/notifications/{notificationId}")
    Single<BaseResponseModel> markNotificationRead(@Header("x-access-token") String authKey,
                                            @Path("notificationId") int notificationId
    );

    /**
     * Call form of updateNotificationStatus, building the same PATCH.
     */
    @PATCH("v2/notifications/{notificationId}")
    Call<BaseResponseModel> updateNotification(@Header("x-access-token") String authKey,
                                               @Path("notificationId") int notificationId,
                                               @Body JsonObject object
    );

    /**
     * type and entityId are optional and dropped when null.
     */
    @GET("/v2/live/classes/before")
    Single<LiveDataResponseModel> fetchLiveClassesBefore(@Header("x-access-token") String accessToken,
                                                      @Query("type") Integer type,
                                                      @Query("entityId") Integer entityId);

    /**
     * sessionId is an Integer path value, so null makes Retrofit throw.
     */
    @GET("/v2/live/classes/{sessionId}")
    Single<GetLiveSessionDetailsResponse> fetchLiveSessionDetails(@Header("x-access-token") String accessToken,
                                                                 @Path("sessionId") Integer sessionId);

    /**
     * Paged list; search, type and entityId are dropped when null.
     */
    @GET("/v2/live/classes/list/videos")
    Single<LiveClassListingResponseModel> fetchLiveClassVideos(@Header("x-access-token") String authKey,
                                                            @Query("type") Integer type,
                                                            @Query("entityId") Integer entityId,
                                                            @Query("search") String searchText,
                                                            @Query("limit") int limit,
                                                            @Query("offset") int offset);

    /**
     * Creates a session and returns it as CreateLiveSessionResponseModel.
     */
    @POST("/v2/live/classes/createSession")
    Single<CreateLiveSessionResponseModel> createLiveSession(@Header("x-access-token") String authKey,
                                                          @Body JsonObject object);

    /**
     * Scheduled variant under its own path, with the same reply model.
     */
    @POST("/v2/live/classes/schedule/createSession")
    Single<CreateLiveSessionResponseModel> scheduleLiveSession(@Header("x-access-token") String authKey,
                                                            @Body JsonObject object);

    /**
     * PATCH on the create path, so the body must identify the session.
     */
    @PATCH("/v2/live/classes/createSession")
    Single<CreateLiveSessionResponseModel> patchLiveSession(@Header("x-access-token") String authKey,
                                                             @Body JsonObject object);

    /**
     * Integer path id; a null value throws rather than being left out.
     */
    @DELETE("/v2/live/classes/createSession/{sessionId}")
    Single<BaseResponseModel> deleteLiveSession(@Header("x-access-token") String authKey, @Path("sessionId") Integer sessionId);

    /**
     * tutorOffline is optional and sent only when not null.
     */
    @PATCH("v2/live/classes/session/end/{sessionId}")
    Single<BaseResponseModel> endLiveSession(@Header("x-access-token") String authKey,
                                          @Path("sessionId") int sessionId, @Query("tutorOffline") Integer tutorOffline);

    /**
     * PATCH with no body; the id in the path identifies the session.
     */
    @PATCH("v2/live/classes/session/start/{sessionId}")
    Single<BaseResponseModel> startLiveSession(@Header("x-access-token") String authKey,
                                            @Path("sessionId") int sessionId);

    /**
     * Student join request that returns the same model as session creation.
     */
    @POST("v2/live/classes/student")
    Single<CreateLiveSessionResponseModel> startStudentLiveSession(@Header("x-access-token") String authKey,
                                                                @Body JsonObject object);

    /**
     * Removes a live class by id.
     */
    @DELETE("v2/live/classes/{id}")
    Single<BaseResponseModel> deleteLiveClass(@Header("x-access-token") String authKey,
                                            @Path("id") int id);

    /**
     * type and search are Strings and limit and offset are Integers, so every one of them is
     * optional.
     */
    @GET("/v2/chats/filter/get")
    Single<FiltersData> fetchChatFilters(@Header("x-access-token") String authKey,
                                      @Query("type") String type,
                                      @Query("search") String searchText,
                                      @Query("limit") Integer limit,
                                      @Query("offset") Integer offset);

    /**
     * Contacts for the token's user.
     */
    @GET("conversationContacts")
    Single<ChatContactApiModel> fetchChatContacts(@Header("x-access-token") String authToken);

    /**
     * Creates tutor events; updateTutorEvents PATCHes the same path.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/events")
    Single<BaseResponseModel> postTutorEvents(@Header("x-access-token") String authToken, @Body JsonObject object);

    /**
     * Deletes the event whose id fills the path.
     */
    @DELETE("tutors/events/{id}")
    Single<BaseResponseModel> deleteTutorEvent(@Header("x-access-token") String authToken, @Path("id") int id);

    /**
     * Settings changes sent as JSON.
     */
    @PATCH("users/settings")
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> updateUserSettings(@Header("x-access-token") String authToken,
                                                 @Body JsonObject object);

    /**
     * Landing page data for notifications.
     */
    @GET("v2/notifications/landingPages")
    Single<LandingScreenBaseResponseModel> fetchLandingPages(@Header("x-access-token") String authToken);

    /**
     * Credit information from a host-root path.
     */
    @GET("/credits/info")
    Single<CreditInfoModel> fetchCreditInfo(@Header("x-access-token") String authToken);

    /**
     * The body type differs from the JsonObject bodies used elsewhere. updateFeeStructure uses the same
     * type.
     */
    @POST("/fees/structure")
    Single<FeeStructurePostModel> createFeeStructure(@Header("x-access-token") String authToken,
                                                  @Body JsonArray object,
                                                  @Query("tutorId") Integer tutorId);

    /**
     * Call form; createFolderInBatch posts under a batch id.
     */
    @POST("v2/folders")
    Call<BaseResponseModel> createFolder(@Header("x-access-token") String authToken, @Body JsonObject object);

    /**
     * batchId is a String path value here.
     */
    @POST("v2/folders/{batchId}")
    Single<BaseResponseModel> createFolderInBatch(@Header("x-access-token") String authToken,
                                               @Path("batchId") String batchId,
                                               @Body JsonObject object);

    /**
     * Host-root POST carrying the app-download data for several batches.
     */
    @POST("/v2/batches/multiple/appDownloads")
    Single<BaseResponseModel> postAppDownloads(@Header("x-access-token") String authToken,
                                               @Body JsonObject object);

    /**
     * Same body type as createFeeStructure: a JSON array.
     */
    @PATCH("/fees/structure")
    Single<BaseResponseModel> updateFeeStructure(@Header("x-access-token") String authToken,
                                              @Body JsonArray object,
                                              @Query("tutorId") Integer tutorId);

    /**
     * structureId is required; tutorId is optional.
     */
    @DELETE("/fees/structure/{structureId}")
    Single<BaseResponseModel> deleteFeeStructure(@Header("x-access-token") String authToken,
                                              @Path("structureId") int structureId,
                                              @Query("tutorId") Integer tutorId);

    /**
     * Shares FeeRecordResponse with updateFeeRecord.
     */
    @POST("/fees/record")
    Single<FeeRecordResponse> createFeeRecord(@Header("x-access-token") String authToken,
                                           @Body JsonObject object,
                                           @Query("tutorId") Integer tutorId);

    /**
     * PATCH on the same path as createFeeRecord.
     */
    @PATCH("/fees/record")
    Single<FeeRecordResponse> updateFeeRecord(@Header("x-access-token") String authToken,
                                           @Body JsonObject object,
                                           @Query("tutorId") Integer tutorId);

    /**
     * Records a payment against a fee record.
     */
    @POST("/fees/record/payment")
    Single<BaseResponseModel> recordFeePayment(@Header("x-access-token") String authToken,
                                           @Body JsonObject object,
                                           @Query("tutorId") Integer tutorId);

    /**
     * GET whose reply is a SendReminderModel for the instalment in the path.
     */
    @GET("/fees/record/{recordId}/instalment/{instalmentId}/reminder")
    Single<SendReminderModel> fetchFeeReminder(@Header("x-access-token") String authToken,
                                            @Path("recordId") int recordId,
                                            @Path("instalmentId") int instalmentId,
                                            @Query("tutorId") Integer tutorId);

    /**
     * Sends x-cms-access-token instead of x-access-token, like the other test-taking calls below.
     */
    @GET("test/{testId}/student/{studentTestId}/solutions")
    Single<TestSolutionResponse> fetchTestSolutions(@Header("x-cms-access-token") String cmsToken,
                                                    @Path("testId") String testId,
                                                    @Path("studentTestId") String studentTestId);

    /**
     * Instructions for a test, using the separate test token.
     */
    @GET("test/{testId}/instructions")
    Single<TestInstructionsResponse> fetchTestInstructions(@Header("x-cms-access-token") String cmsToken,
                                                    @Path("testId") String testId);

    /**
     * Starts a test; the reply carries the test content.
     */
    @POST("test/start")
    Single<TestGetResponse> startTest(@Header("x-cms-access-token") String cmsToken, @Body JsonObject object);

    /**
     * Submits answers for evaluation.
     */
    @POST("test/evaluate")
    Single<SubmitTestResponse> submitTest(@Header("x-cms-access-token") String cmsToken, @Body JsonObject object);

    /**
     * Creates a credit lead from the body.
     */
    @POST("/v2/fees/ezCred/lead/create")
    Single<CreateLeadResponse> createEzCredLead(@Header("x-access-token") String authToken,
                                             @Body JsonObject object);

    /**
     * Lists EMI schemes for the token's user.
     */
    @GET("v2/fees/ezCred/emi/schemes")
    Single<EzCreditSchemesResponse> fetchEzCreditSchemes(@Header("x-access-token") String authToken);

    /**
     * Paged credits; limit and offset are always sent.
     */
    @GET("credits")
    Single<CreditsModel> fetchCredits(@Header("x-access-token") String authToken, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * No token header; the lead is created from the body alone.
     */
    @POST("users/leads")
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> createLeadUser(@Body JsonObject object);

    /**
     * PATCH with no body; convId fills the path.
     */
    @PATCH("tutor/conversations/{conversationId}")
    Single<BaseResponseModel> updateConversation(@Header("x-access-token") String authToken,
                                              @Path("conversationId") String convId);

    /**
     * Sends a message to the conversation in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("conversations/{conversationId}")
    Single<SendMessageModel> sendConversationMessage(@Header("x-access-token") String authToken,
                                                    @Path("conversationId") String convId, @Body JsonObject object);

    /**
     * userId is an int query and always sent.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/profiles/users/details/update")
    Single<BaseResponseModel> updateUserDetails(@Header("x-access-token") String authToken,
                                             @Query("userId") int userId, @Body JsonObject object);

    /**
     * Reads the settings for one batch.
     */
    @Headers("Content-Type: application/json")
    @GET("batches/{batchCode}/settings")
    Single<BatchSettingsModel> fetchBatchSettings(@Header("x-access-token") String authToken,
                                               @Path("batchCode") String batchCode);

    /**
     * Overloaded with the two-argument addBatchStudents; this one targets one batch code.
     */
    @POST("batches/{batchCode}/students")
    Single<AddStudentErrorModel> addBatchStudents(@Header("x-access-token") String authToken,
                                               @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * Overloaded updateProfiles without a user id.
     */
    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    Single<BaseResponseModel> updateProfiles(@Header("x-access-token") String authToken, @Body JsonObject object);

    /**
     * Adds userId, which as an int is always sent.
     */
    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    Single<BaseResponseModel> updateProfiles(@Header("x-access-token") String authToken,
                                               @Body JsonObject object, @Query("userId") int userId);

    /**
     * The Java name catId is sent as categoryId.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/batch/courses")
    Single<NameIdModel> fetchBatchCoursesByCategory(@Header("x-access-token") String authToken,
                                               @Query("categoryId") int catId);

    /**
     * Creates a tutor course and parses NameIdModelV1.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/courses")
    Single<NameIdModelV1> createTutorCourse(@Header("x-access-token") String authToken,
                                         @Body JsonObject object);

    /**
     * Two-argument addBatchStudents for adding students to several batches.
     */
    @POST("batches/students/multiple")
    Single<BaseResponseModel> addBatchStudents(@Header("x-access-token") String authToken,
                                                  @Body JsonObject object);

    /**
     * Batch edits sent as JSON.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/{batchCode}/edit")
    Single<BaseResponseModel> editBatch(@Header("x-access-token") String authKey,
                                           @Path("batchCode") String batchCode,
                                           @Body JsonObject object);

    /**
     * PATCH form of the attendance call; postBatchAttendance uses POST on the same path.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/markAttendance/{batchId}")
    Single<BaseResponseModel> markBatchAttendance(@Header("x-access-token") String authKey,
                                                @Path("batchId") int batchId,
                                                @Body JsonObject object);

    /**
     * POST form of markBatchAttendance.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/markAttendance/{batchId}")
    Single<BaseResponseModel> postBatchAttendance(@Header("x-access-token") String authKey,
                                               @Path("batchId") int batchId,
                                               @Body JsonObject object);

    /**
     * Remarks sent as JSON.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/attendance/remarks")
    Single<BaseResponseModel> updateAttendanceRemarks(@Header("x-access-token") String authKey,
                                                @Body JsonObject object);

    /**
     * Status change sent as JSON.
     */
    @PATCH("v2/batches/student/changeStatus")
    Single<BaseResponseModel> changeStudentStatus(@Header("x-access-token") String authKey,
                                                    @Body JsonObject object);

    /**
     * Archive request; the reply model is ArchiveBatchesResponse.
     */
    @PATCH("v2/batches/archive")
    Single<ArchiveBatchesResponse> archiveBatches(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Blocked package list from a host-root path.
     */
    @GET("/v2/blockedPackages")
    Single<BlockedPackagesResponseModel> fetchBlockedPackages(@Header("x-access-token") String authKey);

    /**
     * Adds a shared course to the library.
     */
    @POST("/v2/course/shared/addCourseToLibrary")
    Single<BaseResponseModel> addCourseToLibrary(@Header("x-access-token") String authKey, @Body JsonObject object);

    @GET("v2/courses")
    Single<CourseListModel> fetchCourses(@Header("x-access-token") String authKey, @Query("offset") int offset, @Query("limit") int limit, @Query("search") String searchText, @QueryMap HashMap<String, String> filters, @QueryMap HashMap<String, String> sortFilters);

    /**
     * Every String filter and sortId are dropped when null; limit and offset are always sent.
     */
    @GET("v2/courses")
    Single<CourseListModel> fetchCoursesByCategory(@Header("x-access-token") String authKey, @Query("tabCategoryId") String tabCategoryId, @Query("search") String searchText, @Query("sortId") Integer sortId, @Query("filterId") String filterId, @Query("categoryId") String categoryId, @Query("limit") int limit, @Query("offset") int offset);

    @GET
    Single<CourseListModel> fetchCoursesByUrl(@Header("x-access-token") String authKey, @Url String url);

    /**
     * Subscribes to the cart contents described in the body.
     */
    @POST("v2/course/cart/subscribe")
    Single<BaseResponseModel> subscribeCart(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * All filters are boxed and dropped when null.
     */
    @GET("v2/course/filters")
    Single<CourseFiltersResponse> fetchCourseFilters(@Header("x-access-token") String authKey, @Query("typeId") Integer typeId, @Query("search") String searchText, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("screenName") String screenName, @Query("tabCategoryId") Integer tabCategoryId);

    /**
     * Same path as fetchCourseOverview without storeEvent, parsed into GetCourseDetailModel.
     */
    @GET("v2/course/{courseId}")
    Single<GetCourseDetailModel> fetchCourseById(@Header("x-access-token") String authKey, @Path("courseId") int courseId);

    /**
     * Content updates for the course in the path.
     */
    @GET("v2/course/content/updates/get/{courseId}")
    Single<GetCourseUpdatesModel> fetchCourseUpdates(@Header("x-access-token") String authKey, @Path("courseId") int courseId);

    /**
     * Like toggle; the reply is LikeResponseModel.
     */
    @POST("/v2/course/like/update")
    Single<LikeResponseModel> updateCourseLike(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Feature status change sent as JSON.
     */
    @POST("/v2/course/feature/status/update")
    Single<BaseResponseModel> updateCourseFeatureStatus(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Creates videos from the body.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/videos")
    Single<BaseResponseModel> createVideo(@Header("x-access-token") String authKey, @Body JsonObject object);

    @HTTP(method = "DELETE", path = "v2/videos", hasBody = true)
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteVideos(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Creates a video folder.
     */
    @POST("v2/videos/folders")
    Single<BaseResponseModel> createVideoFolder(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Deletes video folders named in the body.
     */
    @HTTP(method = "DELETE", path = "v2/videos/folders", hasBody = true)
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteVideoFolders(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Folder id in the path, changes in the body.
     */
    @PATCH("v2/videos/folders/{folderId}")
    Single<BaseResponseModel> updateVideoFolder(@Header("x-access-token") String authKey, @Path("folderId") int folderId, @Body JsonObject object);

    /**
     * Adds resources to a batch.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/resources")
    Single<BaseResponseModel> addBatchResources(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * Posts study material to a batch.
     */
    @POST("v2/batches/{batchCode}/study-material")
    Single<BaseResponseModel> postStudyMaterial(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * limit and offset are always sent; folderId, courseId and freeContent only when not null.
     */
    @GET("v2/course/content/get")
    Single<GetBatchContentModel> fetchCourseContent(@Header("x-access-token") String authKey, @Query("folderId") Integer folderId, @Query("limit") int limit, @Query("offset") int offset, @Query("search") String searchText, @Query("courseId") Integer courseId, @Query("freeContent") Integer freeContent);

    /**
     * PUT with permissions in the body.
     */
    @PUT("v2/course/shared/permissions/{courseId}")
    Single<BaseResponseModel> updateCoursePermissions(@Header("x-access-token") String authKey, @Path("courseId") int courseId, @Body JsonObject object);

    /**
     * Same path as fetchCourseFilters, sending only screenName.
     */
    @GET("v2/course/filters")
    Single<CourseFiltersResponse> fetchCourseFiltersScreen(@Header("x-access-token") String authKey, @Query("screenName") String screenName);

    /**
     * Adds an optional tabCategoryId to the screen-based filter lookup.
     */
    @GET("v2/course/filters")
    Single<CourseFiltersResponse> fetchCourseFiltersByScreen(@Header("x-access-token") String authKey, @Query("screenName") String screenName, @Query("tabCategoryId") Integer tabCategoryId);

    /**
     * Category listing; categoryId is dropped when null.
     */
    @GET("v2/course/categoryList/get")
    Single<GetCategoriesModel> fetchCategoryList(@Header("x-access-token") String authKey, @Query("categoryId") String categoryId);

    /**
     * Same path with level=1 fixed in it.
     */
    @GET("v2/course/categoryList/get?level=1")
    Single<GetCategoriesModel> fetchCategoryListLevel1(@Header("x-access-token") String authKey, @Query("categoryId") String categoryId);

    /**
     * Category list formatted for deeplinks.
     */
    @GET("v2/course/category/get?catFormat=deeplink")
    Single<GetCategoryResponseModel> fetchCategoryDeeplinks(@Header("x-access-token") String authKey, @Query("tabCategoryId") Integer tabCategoryId);

    /**
     * Course tabs list.
     */
    @GET("v2/course/coursesTabList")
    Single<TabsListModel> fetchCourseTabs(@Header("x-access-token") String authKey);

    /**
     * Course tab order, read into the batch tab order model.
     */
    @GET("v2/course/courseTabList/{courseId}")
    Single<BatchTabsOrderSettings> fetchCourseTabsOrder(@Header("x-access-token") String authKey,
                                                   @Path("courseId") Integer courseId);

    /**
     * SMS recharge details.
     */
    @GET("v2/org/details/smsRecharge")
    Single<SmsDetailsModel> fetchSmsDetails(@Header("x-access-token") String authKey);

    /**
     * Host-root v3 call that returns an SMS length count for the text in the body.
     */
    @POST("/v3/utilities/sms_length")
    Single<SmsCountModel> checkSmsLength(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * The body is an org.json JSONObject rather than JsonObject, so its serialization depends on the
     * configured converter.
     */
    @POST("v2/users/youtube/subscriberActivity")
    Call<BaseResponseModel> postYoutubeSubscriberActivity(@Header("x-access-token") String authKey, @Body JSONObject object);

    /**
     * PUT with status in the body.
     */
    @PUT("v2/course/status")
    Single<BaseResponseModel> updateCourseStatus(@Header("x-access-token") String accessToken, @Body JsonObject object);

    /**
     * orgCode, screen and screenParam are dropped when null.
     */
    @GET("v2/org/monkey")
    Single<SurveyMonkeyHash> fetchSurveyHash(@Header("x-access-token") String authKey, @Query("orgCode") String orgCode, @Query("screen") String screen, @Query("screenParam") String screenParam);

    /**
     * Grade statistics for the token's user.
     */
    @GET("/v2/batches/tests/grades/stats")
    Single<GradeResponse> fetchGradeStats(@Header("x-access-token") String authKey);

    /**
     * Grade stats changes sent by PATCH.
     */
    @PATCH("/v2/batches/tests/grades/update/stats")
    Single<BaseResponseModel> updateGradeStats(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Shares its path with fetchAttendanceTab and parses StudentAttendanceModel instead.
     */
    @GET("v2/attendance/tab/{batchId}")
    Single<StudentAttendanceModel> fetchStudentAttendance(@Header("x-access-token") String authKey,
                                                 @Path("batchId") Integer batchId, @Query("studentId") Integer studentId,
                                                 @Query("month") Integer month, @Query("year") Integer year,
                                                       @Query("limit") int limit,
                                                       @Query("offset") int offset);

    /**
     * Student attendance under its own path; month and year are optional.
     */
    @GET("v2/attendance/tab/student/{batchId}")
    Single<StudentAttendanceModel> fetchStudentAttendanceTab(@Header("x-access-token") String authKey,
                                                      @Path("batchId") Integer batchId, @Query("studentId") Integer studentId,
                                                      @Query("month") Integer month, @Query("year") Integer year,
                                                          @Query("limit") int limit,
                                                          @Query("offset") int offset);

    /**
     * Feedback posted as JSON.
     */
    @POST("v2/attendance/feedback")
    Single<BaseResponseModel> postAttendanceFeedback(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Creates a resource for the batch code in the path.
     */
    @POST("v2/resources/{batchCode}")
    Single<BaseResponseModel> createResource(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * folderId is a required int path value.
     */
    @PATCH("v2/resources/{batchCode}/{folderId}")
    Single<BaseResponseModel> updateResources(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Path("folderId") int folderId, @Body JsonObject object);

    /**
     * DELETE with a body on the batch resource path.
     */
    @HTTP(method = "DELETE", path = "v2/resources/{batchCode}", hasBody = true)
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteBatchResources(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Body JsonObject object);

    /**
     * Call form; deleteUserDevicesV2 builds the same request as a Single.
     */
    @HTTP(method = "DELETE", path = "users/devices", hasBody = true)
    @Headers("Content-Type: application/json")
    Call<BaseResponseModel> deleteUserDevices(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Single form of deleteUserDevices.
     */
    @HTTP(method = "DELETE", path = "users/devices", hasBody = true)
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteUserDevicesV2(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Registers the device described in the body.
     */
    @Headers("Content-Type: application/json")
    @POST("users/devices")
    Single<BaseResponseModel> registerUserDevice(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Removes coowners named in the body from the batch id in the path.
     */
    @HTTP(method = "DELETE", path = "v2/batches/coowner/{batchId}", hasBody = true)
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteCoowner(@Header("x-access-token") String authKey, @Path("batchId") int batchId, @Body JsonObject object);

    /**
     * Same path as fetchBatchOverviewDetail with an optional studentId.
     */
    @GET("v2/batches/{batchCode}/overview")
    Single<BatchDetailResponseModel<BatchList>> fetchBatchOverview(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Query("studentId") Integer studentId);

    /**
     * Sends no studentId; the reply uses the same generic model.
     */
    @GET("v2/batches/{batchCode}/overview")
    Single<BatchDetailResponseModel<BatchList>> fetchBatchOverviewDetail(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode);

    /**
     * Recipient data for the given type.
     */
    @GET("v2/notifications/receivers/data")
    Single<NotificationRecipientsModel> fetchNotificationRecipients(@Header("x-access-token") String authKey, @Query("type") String type);

    /**
     * search, limit, offset and studentId are all boxed and dropped when null.
     */
    @GET("v3/batch/tests/{batchCode}")
    @Headers("Content-Type: application/json")
    Single<BatchTestModel> fetchBatchTests(@Header("x-access-token") String authKey, @Path("batchCode") String batchCode, @Query("studentId") Integer studentId, @Query("search") String search, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * Returns the link a student uses to open a test.
     */
    @GET("students/tests/{batchTestId}/appear")
    Single<TestLinkModel> fetchTestLink(@Header("x-access-token") String authKey, @Path("batchTestId") int batchTestId);

    /**
     * batchTestId is an Integer path value, so null throws.
     */
    @GET("v2/batches/tests/students/{batchCode}/{batchTestId}")
    Single<StudentsArrayModel> fetchStudentsByTest(@Header("x-access-token") String authKey,
                                                @Path("batchCode") String batchCode,
                                                @Path("batchTestId") Integer batchTestId);


    /**
     * DELETE with a body on the tests path.
     */
    @HTTP(method = "DELETE", path = "tests/{batchTestId}", hasBody = true)
    @Headers("Content-Type: application/json")
    Single<BaseResponseModel> deleteTest(@Header("x-access-token") String authKey, @Path("batchTestId") int batchTestId, @Body JsonObject object);

    /**
     * Call and Single variants of the same POST.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    Call<SubscriberUpdateResponse> updateSubscriberActivity(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Single form of updateSubscriberActivity.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    Single<SubscriberUpdateResponse> updateSubscriberStatus(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Call form posting offline activity.
     */
    @POST("/v2/course/content/activity/offline")
    Call<OfflineActivityResponse> postOfflineActivity(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Creates a conversation from the body.
     */
    @POST("/v2/chats/conversations/add")
    Single<CreateConversationResponse> createConversation(@Header("x-access-token") String authKey, @Body JsonObject object);

    @HTTP(method = "DELETE", path = "v2/course/delete/{courseId}")
    Single<BaseResponseModel> deleteCourse(@Header("x-access-token") String authKey, @Path("courseId") int courseId);

    /**
     * GET with conversationType=1 fixed in the path; the participant id is always sent.
     */
    @GET("/v2/chats/conversations/check?conversationType=1")
    Single<CreateConversationResponse> createConversationCheck(@Header("x-access-token") String authKey, @Query("participantUserId") int userId);

    /**
     * Creates a subcategory and returns NameIdModel.
     */
    @POST("/v2/course/subcategory")
    Single<NameIdModel> createSubcategory(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * The filters map must be non-null with no null entries, or Retrofit throws.
     */
    @GET("/v2/course/recommend/users")
    Single<RecommendUserResponseModel> fetchRecommendedUsers(@Header("x-access-token") String authKey, @Query("limit") int limit, @Query("offset") int offset, @Query("recommendCourseId") int recommendCourseId, @Query("search") String searchText, @QueryMap Map<String, String> filters);

    /**
     * courseId is a String query, dropped when null.
     */
    @GET("v2/course/recommended/courses")
    Single<BaseBundleModel> fetchRecommendedCourses(@Header("x-access-token") String authKey, @Query("courseId") String courseId);

    /**
     * Edits a course by PUT.
     */
    @PUT("/v2/course/edit")
    Single<BaseResponseModel> editCourse(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Adds a course to the cart and returns CartResponseModel.
     */
    @POST("v2/course/cart/addNew")
    Single<CartResponseModel> addCourseToCart(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Sends a recommendation notice.
     */
    @POST("/v2/course/recommend/notify")
    Single<BaseResponseModel> notifyCourseRecommend(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * Every method from here up to queryGraphData posts to "/cams/graph-api" with no token header;
     * the declared return type alone decides how the reply is parsed, so the body's query must
     * match it.
     */
    @POST("/cams/graph-api")
    Single<DynamicCardResponse> queryGraphCards(@Body JsonObject object);

    /**
     * cacheKey is a nullable query and is omitted when null.
     */
    @POST("/cams/graph-api")
    Single<WebViewBaseResponseModel> queryGraphWebViewCards(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Same reply model as queryGraphStoreTabs.
     */
    @POST("/cams/graph-api")
    Single<FetchStoreTabsResponseModel> queryGraphFetchTabs(@Body JsonObject object);

    /**
     * Identical request shape to queryGraphFetchTabs.
     */
    @POST("/cams/graph-api")
    Single<FetchStoreTabsResponseModel> queryGraphStoreTabs(@Body JsonObject object);

    /**
     * Staggered text card data; cacheKey optional.
     */
    @POST("/cams/graph-api")
    Single<StaggeredTextBaseResponseModel> queryGraphStaggered(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Text list card data.
     */
    @POST("/cams/graph-api")
    Single<TextListBaseResponseModel> queryGraphTexts(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Payment carousel data.
     */
    @POST("/cams/graph-api")
    Single<PaymentCarouselBaseResponseModel> queryGraphPayments(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Course listing card data.
     */
    @POST("/cams/graph-api")
    Single<CourseListingCardBaseResponseModel> queryGraphCourses(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Featured carousel card data.
     */
    @POST("/cams/graph-api")
    Single<CarouselFeaturedCardBaseResponseModel> queryGraphFeaturedCard(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Feedback card data.
     */
    @POST("/cams/graph-api")
    Single<FeedbackBaseResponseModel> queryGraphFeedbackCard(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Onboarding process data.
     */
    @POST("/cams/graph-api")
    Single<OnboardingProcessModel> queryGraphOnboarding(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Carousel with text card data.
     */
    @POST("/cams/graph-api")
    Single<CarouselCardsWithTextBaseResponseModel> queryGraphCarouselText(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Stats card data.
     */
    @POST("/cams/graph-api")
    Single<StatsCardBaseResponseModel> queryGraphStats(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Content carousel data.
     */
    @POST("/cams/graph-api")
    Single<ContentCarouselBaseResponseModel> queryGraphContentCarousel(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Credit card-type data, parsed into EzCredCardResposeModel.
     */
    @POST("/cams/graph-api")
    Single<EzCredCardResposeModel> queryGraphEzCred(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Action carousel data.
     */
    @POST("/cams/graph-api")
    Single<ActionCarouselBaseResponseModel> queryGraphActionCarousel(@Body JsonObject object, @Query("cacheKey") String cacheKey);


    /**
     * Fixed card data.
     */
    @POST("/cams/graph-api")
    Single<FixedBaseResponseModel> queryGraphFixed(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Listing without filter data.
     */
    @POST("/cams/graph-api")
    Single<ListingWithoutFilterBaseResponseModel> queryGraphListingNoFilter(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * No cacheKey; coupon data parsed into CouponBaseModel.
     */
    @POST("/cams/graph-api")
    Single<CouponBaseModel> queryGraphCoupons(@Body JsonObject object);

    /**
     * Same model and request shape as queryGraphCoupons.
     */
    @POST("/cams/graph-api")
    Single<CouponBaseModel> queryGraphCouponsV2(@Body JsonObject object);

    /**
     * Student coupon data; applyCoupon returns the same model.
     */
    @POST("/cams/graph-api")
    Single<CouponStudentBaseModel> queryGraphCouponsStudent(@Body JsonObject object);

    /**
     * Course coupons into CourseCouponsModel.
     */
    @POST("/cams/graph-api")
    Single<CourseCouponsModel> queryGraphCourseCoupons(@Body JsonObject object);

    /**
     * Coupon history data.
     */
    @POST("/cams/graph-api")
    Single<CouponHistoryBaseModel> queryGraphCouponHistory(@Body JsonObject object);

    /**
     * Coupon redemption data.
     */
    @POST("/cams/graph-api")
    Single<CouponRedemptionBaseModel> queryGraphRedemption(@Body JsonObject object);

    /**
     * Coupon listing data.
     */
    @POST("/cams/graph-api")
    Single<CouponListingBaseModel> queryGraphListing(@Body JsonObject object);

    /**
     * New featured carousel data.
     */
    @POST("/cams/graph-api")
    Single<CarouselCardNewResponse> queryGraphCarousel(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Empty resource card data.
     */
    @POST("/cams/graph-api")
    Single<EmptyResourceBaseResponseModel> queryGraphEmptyCards(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * First of three share-card methods with the same signature and model.
     */
    @POST("/cams/graph-api")
    Single<ShareCardBaseResponseModel> queryGraphShareCards(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Same shape as queryGraphShareCards.
     */
    @POST("/cams/graph-api")
    Single<ShareCardBaseResponseModel> queryGraphShareCardsV2(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Same shape as queryGraphShareCards.
     */
    @POST("/cams/graph-api")
    Single<ShareCardBaseResponseModel> queryGraphShareCardsV3(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Games card data.
     */
    @POST("/cams/graph-api")
    Single<GamesCardResposeModel> queryGraphGames(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Carousel events data.
     */
    @POST("/cams/graph-api")
    Single<CarouselEventsBaseResponseModel> queryGraphEvents(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Focus content data.
     */
    @POST("/cams/graph-api")
    Single<FocusContentBaseResponseModel> queryGraphFocus(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Course feedback data.
     */
    @POST("/cams/graph-api")
    Single<CourseFeedbackBaseResponseModel> queryGraphFeedback(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Info card data.
     */
    @POST("/cams/graph-api")
    Single<InfoBaseResponseModel> queryGraphInfo(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Continue card data.
     */
    @POST("/cams/graph-api")
    Single<ContinueBaseResponseModel> queryGraphContinue(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Live classes card data.
     */
    @POST("/cams/graph-api")
    Single<LiveClassesMainResponseModel> queryGraphLiveClasses(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * KYC video card data.
     */
    @POST("/cams/graph-api")
    Single<KycVideoCardResposeModel> queryGraphKycVideos(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Inline video data.
     */
    @POST("/cams/graph-api")
    Single<InlineVideoResponseModel> queryGraphInlineVideo(@Body JsonObject object, @Query("cacheKey") String cacheKey);

    /**
     * Parsed into DynamicCardResponse, as are the next three methods.
     */
    @POST("/cams/graph-api")
    Single<DynamicCardResponse> queryGraphEntities(@Body JsonObject object);

    /**
     * Same model as queryGraphEntities.
     */
    @POST("/cams/graph-api")
    Single<DynamicCardResponse> queryGraphFeesCard(@Body JsonObject object);

    /**
     * Same model as queryGraphEntities.
     */
    @POST("/cams/graph-api")
    Single<DynamicCardResponse> queryGraphDetails(@Body JsonObject object);

    /**
     * Same model as queryGraphEntities.
     */
    @POST("/cams/graph-api")
    Single<DynamicCardResponse> queryGraphShareDetails(@Body JsonObject object);

    /**
     * Card load data into FetchCardsResponseModel.
     */
    @POST("/cams/graph-api")
    Single<FetchCardsResponseModel> queryGraphLoad(@Body JsonObject object);

    /**
     * Inline cards list.
     */
    @POST("/cams/graph-api")
    Single<CardsListResponse> queryGraphInline(@Body JsonObject object);

    /**
     * Card graph data into CardsGraphResponse.
     */
    @POST("/cams/graph-api")
    Single<CardsGraphResponse> queryGraphCardsEzCred(@Body JsonObject object);

    /**
     * Applying a coupon reuses the graph path and the student coupon model.
     */
    @POST("/cams/graph-api")
    Single<CouponStudentBaseModel> applyCoupon(@Body JsonObject object);

    /**
     * Course coupon apply result.
     */
    @POST("/cams/graph-api")
    Single<CourseCouponApplyModel> applyCourseCoupon(@Body JsonObject object);

    /**
     * Last graph-api method, parsed into CardGraphPageResponse.
     */
    @POST("/cams/graph-api")
    Single<CardGraphPageResponse> queryGraphData(@Body JsonObject object);

    /**
     * Channel check posted as JSON.
     */
    @POST("v2/youtubeCheck")
    Single<YoutubeItemModel> channelCheck(@Header("x-access-token") String accessToken, @Body JsonObject object);

    /**
     * Call form that posts user tracking data.
     */
    @POST("v2/users/userTrack")
    Call<BaseResponseModel> trackUser(@Header("x-access-token") String authKey, @Body JsonObject object);

    /**
     * POST with no body; Retrofit sends an empty body.
     */
    @POST("/v2/course/content/updates/accept/{courseId}")
    Single<BaseResponseModel> acceptContentUpdates(@Header("x-access-token") String authKey, @Path("courseId") int courseId);

    /**
     * Asks for a signed upload URL; the returned Call is executed by the caller.
     */
    @POST("v2/users/getS3SignedUrl")
    Call<UploadResponseModel> getS3SignedUrl(@Header("x-access-token") String authToken, @Body JsonObject object);

    /**
     * Sends no token header, unlike getS3SignedUrl.
     */
    @POST("v2/users/getS3SignedProfileUrl")
    Call<UploadResponseModelProfile> getS3SignedProfileUrl(@Body JsonObject object);

    @PUT
    Call<ResponseBody> putUrlBody(@Url String url, @Body RequestBody body, @Header("Content-Type") String contentType);

    /**
     * Generic POST to any URL with no body and no token.
     */
    @POST
    Single<BaseResponseModel> postUrl(@Url String url);

    /**
     * Generic GET to a full or relative URL, parsed into the base response.
     */
    @GET
    Single<BaseResponseModel> getUrl(@Url String url);

    /**
     * Generic PUT with no body.
     */
    @PUT
    Single<BaseResponseModel> putUrl(@Url String url);

    /**
     * Generic DELETE with no body.
     */
    @DELETE
    Single<BaseResponseModel> deleteUrl(@Url String url);

    /**
     * Refreshing the access token sends no x-access-token header, since the body carries what the
     * server needs. refreshAccessTokenV2 is the Single form of the same request.
     */
    @POST("users/refreshAccessToken")
    Call<AuthTokenModel> refreshAccessToken(@Body JsonObject object);

    /**
     * A Single runs a new request on every subscription, so subscribing twice refreshes twice.
     */
    @POST("users/refreshAccessToken")
    Single<AuthTokenModel> refreshAccessTokenV2(@Body JsonObject object);
}
