/*
 * Decides, for the signed-in account and a given policy, which app features are shown by combining
 * policy flags from authDataSource with brand settings from brandConfigData. Policy checks look
 * the policy up by number and return false when it is absent. Some checks also match the account
 * email against fixed lists.
 */
package com.quaravik.sensor.basedata

class MainFeatureConfigImpl(
	private val authDataSource: AuthDataSource,
	private val brandConfigData: BrandConfigData,
) : MainFeatureConfig {

	// Accounts that get the owner-only features on any policy
	private fun isSuperUser(): Boolean {
		return listOf(
			"contact@company.example",
			"user1@company.example",
			"user2@company.example"
		).contains(authDataSource.emailAddress)
	}

	/**
	 * Needs the brand switch, which is given the policy's active journey-recording flag, and also
	 * either ownership or a listed account.
	 */
	override fun canSeeHeatmap(policyNumber: String): Boolean {
		val policy = authDataSource.policy(policyNumber) ?: return false
		return brandConfigData.showHeatmapsInApp(policy.isActiveJourneyRecordingPolicy) && (policy.isOwner || isSuperUser())
	}

	/**
	 * Recomputed on every read, so signing in as another email changes the result.
	 */
	override val showNewDesign: Boolean
		get() {
			return listOf(
				"user3@partner.example",
				"test10@test.example",
				"user4@company.example",
				"user2@company.example",
				"user5@company.example",
				"tester1@testing.example",
				"tester2@testing.example",
				"tester3@testing.example",
				"tester4@testing.example",
				"tester5@testing.example",
				"tester6@testing.example",
				"tester7@testing.example",
				"tester8@testing.example",
				"tester9@testing.example",
				"tester10@testing.example",
				"tester10@testing.example",
				"tester11@testing.example",
				"tester12@testing.example",
				"tester13@testing.example",
				"tester14@testing.example",
				"user6@partner.example",
				"user7@partner.example",
				"contact@company.example"
			).contains(authDataSource.emailAddress)
		}

	override fun isDemoUser(): Boolean {
		return listOf(
			"test10@test.example",
			"tester4@testing.example"
		).contains(authDataSource.emailAddress)
	}

	override fun shouldShowJourneys(policyNumber: String): Boolean {
		val policy = authDataSource.policy(policyNumber) ?: return false
		// Ownership is folded into the brand input, so listed accounts get no exception here,
		// unlike heatmaps and mileage.
		val journeyPolicy = policy.isJourneyRecordingPolicy && policy.isOwner
		return brandConfigData.useJourneys(journeyPolicy, authDataSource.partnerName)
	}

	override fun shouldShowMileage(policyNumber: String): Boolean {
		val policy = authDataSource.policy(policyNumber) ?: return false
		val canShowUserObjectMileage = policy.isOwner || isSuperUser()
		val showMileageBasedOnAppConfig = brandConfigData.useMileage && canShowUserObjectMileage && policy.isActivePolicy
		// True only when the brand enables mileage, the policy is active and owned or viewed by a
		// listed account, and it ends after the brand cut-off date.
		return showMileageBasedOnAppConfig && policy.endDateAsDate > brandConfigData.cutOffDateMileage
	}
}
