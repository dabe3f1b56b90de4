/*
 * Holds LiveCard and the Cta, Emblem and Emblem2 classes that it points to. Every field is mutable
 * and starts at null or 0.
 */
package co.valmera.app.data.model.batch.overview

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

class BatchDetailsModel {

    /** A live class card: its texts, badges and the call to action that joins or starts it. */
    class LiveCard {
        var imageUrl: String? = null
        var text: String? = null
        var text2: String? = null
        var eligibilityText: String? = null
        /**
         * These flags are Ints that stay 0 until they are set, not Booleans.
         */
        var canEdit: Int = 0
        var canDelete: Int = 0
        var canStartnew: Int = 0
        var isLiveClassEligible: Int = 0
        var showRechargeButton: Int = 0
        var cta: Cta? = null
        var emblem: Emblem? = null
        var emblem2: Emblem2? = null
    }

    class Cta {
        var text: String? = null
        var deeplink: DeeplinkModel? = null
        /**
         * Unlike LiveCard's flags, this Int is nullable, so a value that was never set stays null
         * rather than 0.
         */
        var isExistingSession: Int? = null
    }

    class Emblem {
        var text: String? = null
        var iconUrl: String? = null
    }

    class Emblem2 {
        var text: String? = null
        var color: String? = null
        var bgColor: String? = null
    }
}
