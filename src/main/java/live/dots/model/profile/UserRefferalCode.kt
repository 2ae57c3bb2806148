/*
 * Referral program state: the code, the number of referred users against the limit, cashback
 * received and per referrer, the activation type, and optional informer and info screen texts.
 * Most texts come in pairs, one for the running program and one for the completed state.
 */
package live.dots.model.profile

data class UserRefferalCode(
    val code: String,
    val referredUsersCount: Int,
    val referUsersLimit: Int,
    val receivedReferrerCashbackAmount: Double,
    val referralCodeActivationType: Int,
    val referrerCashbackAmount: Double,
    val cashbackReferralProgramInformerTitle: String?,
    val cashbackReferralProgramInformerDescription: String?,
    val cashbackReferralProgramCompletedInformerTitle: String?,
    val cashbackReferralProgramCompletedInformerDescription: String?,
    val referralCodeInfoScreenTitle: String?,
    val referralCodeInfoScreenProgramCompletedTitle: String?,
    val referralCodeInfoScreenDescription: String?,
    val referralCodeInfoScreenProgramCompletedDescription: String?,
    val referralCodeInfoScreenUsagesInfoText: String?,
    val referralCodeInfoScreenProgramCompletedUsagesInfoText: String?
)
