/*
 * Defines an analytics contract that also receives Android lifecycle events through
 * LifecycleEventObserver's onStateChanged, along with whatever EventTracker requires. It adds
 * calls to set user properties, set default parameters, identify a user and record a sign-out.
 * Nested enums give fixed names for screens and for groups of events. Each group is its own type,
 * so a caller picks a value from the matching set.
 */
package com.daldevo.abstractionsutils.utils;

import android.os.Bundle;

import com.daldevo.abstractionsutils.models.AppUser;

import org.json.JSONException;

import app.device.EventTracker;

import androidx.lifecycle.LifecycleEventObserver;

/**
 * Implementations must also satisfy EventTracker and LifecycleEventObserver.
 */
public interface AnalyticsService extends EventTracker, LifecycleEventObserver {
    /**
     * The value is typed as Object, so the interface places no limit on its type; which kinds are
     * accepted is left to each implementation.
     */
    void setUserProperty(String name, Object value);

    /**
     * Takes an Android Bundle of key-value pairs; the contract does not say whether these merge
     * with or replace earlier defaults.
     */
    void setDefaultParams(Bundle params);

    /**
     * Declares JSONException, so callers must catch or rethrow it. trackSignOut declares
     * no checked exception.
     */
    void identifyUser(AppUser user, boolean force) throws JSONException;

    /**
     * Takes the user being signed out, a flag telling whether the user chose to log out, and the
     * ApiReturnCode that goes with the sign-out.
     */
    void trackSignOut(AppUser user, boolean loggedOutByUser, ApiReturnCode returnCode);

    /**
     * Declaration order fixes each constant's ordinal() and the order of values(). None is first,
     * with ordinal 0, so inserting a constant above others shifts every later ordinal, and any
     * stored or compared ordinal would change meaning.
     */
    public static enum Screen {
        None,
        AccountInvitationRequest,
        Activation,
        Activating,
        ActivationCode,
        ActivationComplete,
        ChangeEmail,
        ChangePassword,
        ChatWindow,
        Dashboard,
        DashboardInfo,
        Device,
        DeviceNotCompatible,
        Discount,
        DistractedDriving,
        DistractedDrivingInfo,
        EditCredentials,
        FirstDrive,
        ForgottenPasswordRequest,
        ForgottenPasswordReset,
        Heatmap,
        HeatmapInfo,
        Help,
        InfoHelp,
        InfoHelpBeacon,
        InfoHelpBeaconSelected,
        InfoHelpContact,
        InfoHelpImprove,
        InfoHelpCrash,
        InfoHelpDemo,
        InfoHelpDisclaimer,
        InfoHelpDiscount,
        InfoHelpFAQs,
        InfoHelpFeedback,
        InfoHelpHeatmap,
        InfoHelpLicenses,
        InfoHelpPrivacyPolicy,
        InfoHelpColours,
        InfoHelpSettings,
        InfoHelpStore,
        JourneyDetail,
        JourneyList,
        LoginChoice,
        Login,
        LoginExistingAccount,
        Licences,
        Mileage,
        MileageCalculator,
        MileageNoQuote,
        MissingPermissions,
        More,
        NoMatch,
        OnboardingDemo,
        OnboardingOtherDrivers,
        OtherDrivers,
        OtherDriversInfo,
        OTP,
        Permissions,
        PermissionsInfo,
        PermissionsNonSensor,
        Profile,
        ProfileLogout,
        ProfileLogoutDialog,
        PolicyExpired,
        EvsaLia,
        Score,
        ScoreInfo,
        SetUpAccount,
        UpdateApp,
        WalkthroughBeacon,
        WalkthroughDiscount,
        WalkthroughFeedback,
        WalkthroughHeatmaps,
        WalkthroughOBD,
        Welcome;

        /**
         * Built once when the enum class initialises, from the array values() returns, giving a
         * read-only list of the constants in declaration order. Every nested enum here repeats
         * this same private field.
         */
        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    /**
     * Success outcomes and failure outcomes share one type, so callers tell them apart by constant
     * rather than by type.
     */
    public static enum ActivationEvent {
        ActivationNewCodeRequested,
        ActivationSuccess,
        ActivationAlreadyActivated,
        ActivationSuccessLoginFailed,
        ActivationNotFound,
        ActivationCodeIncorrect,
        ActivationCodeExpired,
        ActivationError;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum AccountEvent {
        AccountEmailChanged,
        AccountPasswordChanged;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum AppUpdateEvent {
        AppUpdateManually,
        AppUpdateAutomatically;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum BeaconEvent {
        BeaconBatteryLevel,
        DaysSinceBeaconTurnedOn,
        BeaconRegisterNew,
        BeaconSearchStart,
        BeaconSearchBeaconFound,
        BeaconSearchNoResults,
        BeaconPaired,
        BeaconInactiveShown;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum JourneyEvent {
        JourneyStart,
        JourneyFinished,
        JourneyAborted,
        JourneyUploaded;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum LinkEvent {
        LinkActivationHelp,
        LinkActivationNotFoundHelp,
        LinkActivationCodeHelp,
        LinkWhyBeaconNeeded,
        LinkWhyBeaconOutOfRange,
        LinkOBDSetupGuide,
        LinkWhatsApp,
        LinkMoreFAQs,
        LinkMoreContactUs,
        LinkMoreCrashHelp,
        LinkMoreWhatsApp,
        LinkMoreReview,
        LinkMorePP,
        LinkMoreTerms,
        LinkMoreLicences;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    /**
     * Holds a single constant, so values() has length 1 and OBDInactiveShown has ordinal 0.
     */
    public static enum ObdEvent {
        OBDInactiveShown;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum PermissionEvent {
        AskPermissions,
        ApproveAppUpdate,
        DismissAppUpdate,
        WalkthroughSkip;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    /**
     * EventNotTracked sits among the event names as an ordinary constant with ordinal 14, last of
     * the fifteen; the interface gives it no special handling.
     */
    public static enum TrackedEvent {
        ButtonTapped,
        RespondedToPermissionRequest,
        AppUpdate,
        RequestPermission,
        SignIn,
        SignOut,
        HideLocalPush,
        ShowLocalPush,
        UserTappedLocalPush,
        GeofenceEntered,
        GeofenceExited,
        GeofenceDwell,
        GeofenceUnknown,
        PermissionChange,
        EventNotTracked;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static enum PhoneCallEvent {
        PhoneCallStarted,
        PhoneCallEnded,
        PhoneCallFileCreated,
        PhoneCallFileUploaded;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    /**
     * Like ObdEvent, a one-constant enum, so DidScroll is the only value a caller can pass for
     * this group.
     */
    public static enum ScrollEvent {
        DidScroll;

        private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }
}
