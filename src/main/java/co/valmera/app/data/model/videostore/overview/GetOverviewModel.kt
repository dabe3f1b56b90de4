/*
 * Plain holders for the course page's response, nested three deep: GetOverviewModel wraps
 * OverViewModel, which wraps OverViewCourseModel. Each field of OverViewCourseModel holds one
 * section of the page, typed either by a class nested here or by one borrowed from the batch,
 * content, course and coupon models. Every field is a var with a starting value, mostly null;
 * flags are Int starting at 0, and a few strings start empty. Nothing here computes or checks, so
 * readers must handle each null themselves.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel

/**
 * The answer of GET v2/course/{courseId}: the course page's whole content under
 * data.overViewCourseModel.
 */
class GetOverviewModel {
    /**
     * Stays null until set, and every path to the course goes through it.
     */
    var data: OverViewModel? = null

    class OverViewModel {
        var overViewCourseModel: OverViewCourseModel? = null
    }

    class OverViewCourseModel {
        var metadata: MetaData? = null
        var details: Details? = null
        /**
         * liveCard and zoomLiveCard share the same LiveCard type from BatchDetailsModel.
         */
        var liveCard: BatchDetailsModel.LiveCard? = null
        var zoomLiveCard: BatchDetailsModel.LiveCard? = null
        var likes: Likes? = null
        var label: Label? = null
        var samplingLabel: SamplingLabel? = null
        var importInfo: ImportInfo? = null
        /**
         * Forms a tree, because each Category may hold further Category items in subCat to any
         * depth.
         */
        var categories: List<Category>? = null
        var states: List<States>? = null
        /**
         * Footer cards, each with a title and its list of CourseBaseModel entries.
         */
        var cardData: List<CourseFooterModel>? = null
        var resources: Resources? = null
        var videoRestrictionModel: VideoRestrictionModel? = null
        var samplingData: SamplingData? = null
        var createdBy: CreatedBy? = null
        var priceDetails: PriceDetails? = null
        var paymentSummary: PaymentSummary? = null
        var alert: String? = null
        var chatUser: ChatUser? = null
        var freeContent: List<ContentBaseModel>? = null
        /**
         * Reuses the coupons response's Data shape, so guests get the coupon label with its submit
         * button amount and the coupon list instead of PriceDetails.
         */
        var priceDetailsForGuest: CourseCouponsModel.Data? = null
    }

    /**
     * The is- and can- fields are Int rather than Boolean and start at 0.
     */
    class MetaData {
        var id: Int = 0
        var isLiked: Int = 0
        var isOwn: Int = 0
        var isReselling: Int = 0
        var isPurchased: Int = 0
        var isFeatured: Int = 0
        var showSignUp: Int = 0
        var canEditPermissions: Int = 0
        var isPriceEditable: Int = 0
        var isResellerUpdated: Int = 0
        var isPublished: Int = 0
        var canPublishCourse: Int = 0
        var recommendTitle: String? = null
        var recommendMessage: String? = null
        var isRecommendedCourseAvailable: Int = 0
    }

    class Details {
        var name: String? = null
        var isAvailableOnWeb: Int = 0
        var thumbnail: String? = null
        var shareUrl: String? = null
        var shareStatus: String? = null
        var courseExpiresAt: String? = null
        var duration: String? = null
        var description: String? = null
        var tncUrl: String? = null
    }

    class Likes {
        var icon: String? = null
        var value: String? = null
    }

    class Label {
        var text: String? = null
        /**
         * Unlike text, the two colour strings are non-null and start empty.
         */
        var txtColor: String = ""
        var bgColor: String = ""
    }

    class SamplingLabel {
        var text: String = ""
        var txtColor: String = ""
    }

    class ImportInfo {
        var text: String = ""
    }

    // A category's subcategories have the same shape.
    class Category {
        var name: String? = null
        var subCat: List<Category>? = null
    }

    class States {
        var key: String? = null
        var name: String = ""
    }

    class Resources {
        /**
         * The counts are nullable, so an unset count is not the same as zero.
         */
        var videos: Int? = null
        var files: Int? = null
        var tests: Int? = null
    }

    class VideoRestrictionModel {
        var isWebVideoAllowed: Int? = null
        var isVideoRestricted: Int? = null
        var restrictionTexts: List<String>? = null
    }

    class SamplingData {
        var isEnabled: Int? = null
        var showHint: Int? = null
        var hintText: String? = null
    }

    class CreatedBy {
        var name: String? = null
        var institute: String? = null
        var phoneNumber: String? = null
        /**
         * The elements are untyped; List<Any> fits the List<*> that
         * CourseResellPermissionsActivity.createIntent takes.
         */
        var sharedPermissions: List<Any>? = null
    }

    /** Amounts in totalPayableAmount and totalAmount are in hundredths of a rupee. */
    class PriceDetails {
        var isPreview: Int = 0
        var coursePrice: Double? = null
        var discount: Double? = null
        var handlingCharges: Double? = null
        /**
         * For example, a totalPayableAmount of 49900 is 499 rupees. The Doubles above are
         * nullable, and no unit is stated for them here.
         */
        var totalPayableAmount: Long = 0
        var totalAmount: Long = 0
        var priceBreakup: PriceBreakupModel? = null
        var resalePricing: ResalePricingModel? = null
        var isPriceDetails: Int? = null
        var tncUrl: String? = null
    }

    class PaymentSummary {
        var amount: String? = null
        var receiptDate: String? = null
        var receiptUrl: String? = null
    }

    class ChatUser {
        var id: Int = 0
        var name: String? = null
        var imageUrl: String? = null
    }
}
