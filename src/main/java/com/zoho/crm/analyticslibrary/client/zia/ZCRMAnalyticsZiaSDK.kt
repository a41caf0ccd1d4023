/*
 * Wraps the Zia assistant library behind one process-wide instance, which the host app creates
 * with init once the Analytics SDK is initialized with Zia enabled. Creating the instance
 * registers a data handler with ZiaManager. initZia then looks up the org's Zia portal id through
 * the CRM SDK and passes it, with the bot namespace and a shared AnalyticsZiaHandler, to
 * ZiaManager.initialize. The open and close methods read the status kept on AnalyticsZiaHandler,
 * and on SUCCESS they give the data handler the caller's Context, push theme settings into
 * AppSettings when opening, and start or end voice or chat. The expected order is init, then
 * initZia, then the open and close calls, and library exceptions are turned into this SDK's own
 * exception types.
 */
package com.zoho.crm.analyticslibrary.client.zia

import app.resources.ZiaManager
import ziaexceptions.CallInProgressException

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.UserOnOtherCallException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIASDKNotInitializedException
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.OrgRepository
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil

import ziasettings.AppSettings

/**
 * The Analytics Zia SDK class. Should be initialized for using the Zia functionalities.
 *
 * @param context                 The Context given at initialisation
 * @param mZiaConfigs             The required configuration objects containing data required for Zia SDK to run
 *
 * */
class ZCRMAnalyticsZiaSDK private constructor(
    private val context: Context,
    private val mZiaConfigs: ZCRMZiaSDKConfigs
) {
    /**
     * Obtained from the given configs and registered with ZiaManager in the init block; it is
     * declared above that block, so it is already assigned when the block runs.
     */
    private val mZiaDataHandler = ZiaDataHandler.getInstance(mZiaConfigs)
    /**
     * Shared handler that initZia passes to ZiaManager.initialize; initZia stores the numeric
     * portal id on it, and on a failed lookup also the status read by isZiaInitialized.
     */
    private val mZiaHandler = AnalyticsZiaHandler.getInstance()

    /**
     * Delegates to OrgRepository, so the outcome reaches the caller only through the given
     * callback.
     */
    private fun enableZIABot(callback: CompletionTask) {
        OrgRepository.enableZIABot(callback)
    }

    /**
     * Fetches company info through the CRM SDK and reports the Zia portal id as a string; a
     * failure from the SDK is passed on to the callback unchanged.
     */
    private fun getZiaPortalId(callback: ResponseCallback<String>) {
        ZCRMSDKUtil.getCompanyInfo(object : DataCallback<APIResponse, ZCRMCompanyInfo> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
                // The elvis branch runs only when ziaPortalId is null, because let returns the
                // Unit result of completed, which is never null; a numeric id such as 42 reaches
                // the callback as "42".
                zcrmentity.ziaPortalId?.let { callback.completed(it.toString()) } ?: callback.failed(
                    ZCRMException("ZIA_PORTAL_ID_NOT_FOUND", "ZiaPortalId is null for the current Org.")
                )
            }

            override fun failed(exception: ZCRMException) {
                callback.failed(exception)
            }
        })
    }

    /**
     * init creates the instance only while the stored one is null, so this registration of the
     * same handler as both custom view handler and item click listener happens at most once.
     */
    init {
        ZiaManager.setCustomViewHandler(mZiaDataHandler)
        ZiaManager.setItemClickListener(mZiaDataHandler)
    }

    /**
     * Voice entry point: on SUCCESS it stores the Context on the data handler, applies the theme
     * and starts voice; FAILED and YET_TO_INITIALIZE throw, and any other status returns without
     * doing anything.
     */
    @Throws(
        UserOnOtherCallException::class,
        ZIAInitializationException::class,
        ZIASDKNotInitializedException::class
    )
    /**
     * Sets the Context to be used by the SDK and Starts the Voice functionality of the Zia SDK.
     *
     * @param context                The current Context from which it is called
     *
     * @throws UserOnOtherCallException                      If the user is already in a call
     * @throws ZIAInitializationException                    If Zia Initialisation failed due to some other issue
     * @throws ZIASDKNotInitializedException                 If ZIA has been not initialized till now
     *
     * */
    fun openZiaCall(context: Context) {
        // The status is read again on every call, so a later initZia outcome takes effect without
        // creating a new instance.
        when (AnalyticsZiaHandler.getInstance().isInitialized) {
            // Any exception from setting the Context, theming or startVoice is caught here and
            // rethrown as one of this SDK's types, so the library's own exception does not leave
            // this method.
            ZIAInitStatus.SUCCESS -> try {
                // The safe call skips the assignment when ZiaDataHandler has no instance, and the
                // theme update and startVoice still run.
                ZiaDataHandler.getInstance()?.mContext = context
                updateZiaTheme(context, true)
                ZiaManager.startVoice()
            } catch (e: Exception) {
                // Only CallInProgressException becomes UserOnOtherCallException; every other
                // failure, including one raised while theming, is reported as
                // ZIAInitializationException.
                if (e is CallInProgressException)
                    throw UserOnOtherCallException()
                else
                    throw ZIAInitializationException()
            }
            // initZia sets FAILED for every portal id lookup failure except a missing network.
            ZIAInitStatus.FAILED -> throw ZIAInitializationException()
            // initZia also leaves this status after a NO_NETWORK_AVAILABLE failure, so after an
            // offline attempt callers get this exception rather than ZIAInitializationException.
            ZIAInitStatus.YET_TO_INITIALIZE -> throw ZIASDKNotInitializedException()
            else -> {}
        }
    }

    /**
     * Same status checks and exception mapping as openZiaCall, but the theme is applied with
     * isCall false and the text chat is started instead of voice.
     */
    @Throws(
        UserOnOtherCallException::class,
        ZIAInitializationException::class,
        ZIASDKNotInitializedException::class
    )
    /**
     * Sets the Context to be used by the SDK and Starts the Text functionality of the Zia SDK.
     *
     * @param context                The current Context from which it is called
     *
     * @throws UserOnOtherCallException                      If the user is already in a call
     * @throws ZIAInitializationException                    If Zia Initialisation failed due to some other issue
     * @throws ZIASDKNotInitializedException                 If ZIA has been not initialized till now
     *
     * */
    fun openZiaChat(context: Context) {
        when (AnalyticsZiaHandler.getInstance().isInitialized) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    ZiaDataHandler.getInstance()?.mContext = context
                    updateZiaTheme(context, false)
                    ZiaManager.startChat()
                } catch (e: Exception) {
                    if (e is CallInProgressException)
                        throw UserOnOtherCallException()
                    else
                        throw ZIAInitializationException()
                }

            }
            ZIAInitStatus.FAILED -> throw ZIAInitializationException()
            ZIAInitStatus.YET_TO_INITIALIZE -> throw ZIASDKNotInitializedException()
            else -> {}
        }
    }

    /**
     * Ends voice without applying the theme again; only the data handler's Context is updated
     * before endCall.
     */
    @Throws(
        UserOnOtherCallException::class,
        ZIAInitializationException::class,
        ZIASDKNotInitializedException::class
    )
    /**
     * Sets the Context to be used by the SDK and Closes any active Voice functionality of the Zia SDK.
     *
     * @throws UserOnOtherCallException                      If the user is already in a call
     * @throws ZIAInitializationException                    If Zia Initialisation failed due to some other issue
     * @throws ZIASDKNotInitializedException                 If ZIA has been not initialized till now
     *
     * @param context                The current Context from which it is called
     * */
    fun closeZiaCall(context: Context) {
        when (AnalyticsZiaHandler.getInstance().isInitialized) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    ZiaDataHandler.getInstance()?.mContext = context
                    ZiaManager.endCall()
                } catch (e: Exception) {
                    // Failures from endCall are mapped the same way as in the open methods:
                    // CallInProgressException to UserOnOtherCallException, anything else to
                    // ZIAInitializationException.
                    if (e is CallInProgressException)
                        throw UserOnOtherCallException()
                    else
                        throw ZIAInitializationException()
                }
            }
            ZIAInitStatus.FAILED -> throw ZIAInitializationException()
            ZIAInitStatus.YET_TO_INITIALIZE -> throw ZIASDKNotInitializedException()
            else -> {}
        }
    }

    /**
     * Text counterpart of closeZiaCall, ending the chat through endChat with the same status
     * checks and exception mapping.
     */
    @Throws(
        UserOnOtherCallException::class,
        ZIAInitializationException::class,
        ZIASDKNotInitializedException::class
    )
    /**
     * Sets the Context to be used by the SDK and Closes any active Text functionality of the Zia SDK.
     *
     * @param context                The current Context from which it is called
     *
     * @throws UserOnOtherCallException                      If the user is already in a call
     * @throws ZIAInitializationException                    If Zia Initialisation failed due to some other issue
     * @throws ZIASDKNotInitializedException                 If ZIA has been not initialized till now
     * */
    fun closeZiaChat(context: Context) {
        // As in the other three methods, a status other than the three named ones falls through to
        // the empty branch and nothing happens.
        when (AnalyticsZiaHandler.getInstance().isInitialized) {
            ZIAInitStatus.SUCCESS -> {
                try {
                    ZiaDataHandler.getInstance()?.mContext = context
                    ZiaManager.endChat()
                } catch (e: Exception) {
                    if (e is CallInProgressException)
                        throw UserOnOtherCallException()
                    else
                        throw ZIAInitializationException()
                }
            }
            ZIAInitStatus.FAILED -> throw ZIAInitializationException()
            ZIAInitStatus.YET_TO_INITIALIZE -> throw ZIASDKNotInitializedException()
            else -> {

            }
        }
    }

    /**
     * Starts the Zia Initialisation asynchronously with a callback.
     *
     * @param portalId               The current Portal Id of the Org for which it is initialised.
     * @param callback               Triggered after the initialisation is completed
     * */
    fun initZia(portalId: String, callback: ZIAInitCallback?) {

        // The current status is not checked first, so every call runs a new lookup and, if that
        // succeeds, a new ZiaManager.initialize.
        AnalyticsLogger.logInfo("InitZia started")
        // toLong throws NumberFormatException for a non-numeric portalId before any request is
        // made; for example "12345" is stored as 12345L.
        mZiaHandler.portalId = portalId.toLong()
        // The id handed to ZiaManager is the org's Zia portal id from company info, not the
        // portalId argument, which is only stored on the handler.
        getZiaPortalId(object : ResponseCallback<String> {
            override fun completed(ziaPortalId: String) {
                // Receives the application Context rather than the Context kept by this instance,
                // along with the bot namespace from the configs and the shared handler.
                ZiaManager.initialize(
                    context.applicationContext,
                    mZiaConfigs.getZiaBotNameSpace(),
                    ziaPortalId,
                    mZiaHandler
                )
                AnalyticsLogger.logSuccessOf("Zia Initialisation")
                // The callback takes no arguments and runs on success and on failure alike, so the
                // outcome is not passed to it; on failure it is recorded only in the handler's
                // status.
                callback?.onCompleted()
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logInfo("Zia Initialisation failed as portal id was null.")
                // Every failure forwarded by getZiaPortalId arrives here, the missing portal id
                // included; only the NO_NETWORK_AVAILABLE code yields YET_TO_INITIALIZE, while
                // ZIA_PORTAL_ID_NOT_FOUND or any other code yields FAILED.
                val status =
                    if (exception.code == "NO_NETWORK_AVAILABLE")
                        ZIAInitStatus.YET_TO_INITIALIZE
                    else ZIAInitStatus.FAILED
                // The open and close methods branch on this value, so after FAILED they throw
                // ZIAInitializationException and after YET_TO_INITIALIZE they throw
                // ZIASDKNotInitializedException.
                mZiaHandler.isInitialized = status
                callback?.onCompleted()
            }
        })
    }

    companion object {

        /**
         * Set only by init while it is null and never reset to null in this class.
         */
        private var instance: ZCRMAnalyticsZiaSDK? = null

        /**
         * Returns the initialised Analytics Zia SDK instance
         * */
        fun getInstance(): ZCRMAnalyticsZiaSDK {
            // Throws SDKInitializationException until init has stored an instance; instance is
            // never set back to null here, so the !! after the check does not fail.
            return if (isInitialized()) instance!! else throw SDKInitializationException()
        }

        /**
         * Both checks run on every call, even when an instance already exists: the Analytics SDK
         * must be initialized and its configs must enable Zia, or SDKInitializationException is
         * thrown.
         */
        @JvmStatic
        @Throws(SDKInitializationException::class)
        /**
         * This method must be invoked first to initialize the Zoho CRM Analytics Zia SDK.
         * Initializing the CRM Analytics Zia SDK.
         *
         * @throws SDKInitializationException                    If the Analytics SDK is not initialized or Zia is not enabled in its configs
         *
         * */
        fun init(context: Context, ziaSDKConfigs: ZCRMZiaSDKConfigs): ZCRMAnalyticsZiaSDK {

            if (!ZCRMAnalyticsSDK.isInitialized() || !ZCRMAnalyticsSDK.getInstance().mConfigs.shouldEnableZia())
                throw SDKInitializationException()

            // A later init with another Context or other configs returns the first instance, which
            // keeps the Context and configs it was built with.
            if (instance == null)
                instance = ZCRMAnalyticsZiaSDK(context, ziaSDKConfigs)

            return instance!!
        }

        /**
         * To check for initialization of Analytics Zia SDK.
         *
         * @return true - if already initialized, false - otherwise
         *
         * */
        fun isInitialized(): Boolean {
            // True only means init has stored an instance; the Zia library's own state comes from
            // isZiaInitialized.
            return instance != null
        }
    }

    /**
     * Returns the Zia initialisation status
     *
     * @return ZIAInitStatus                               The status of the Zia initialisation
     * */
    fun isZiaInitialized(): ZIAInitStatus {
        // Reads the same AnalyticsZiaHandler status that the open and close methods branch on.
        return AnalyticsZiaHandler.getInstance().isInitialized
    }

    /**
     * Writes colors, fonts, font sizes, an elevation, a dialog style, system bar flags and a back
     * icon into the AppSettings instance each time a chat or call is opened.
     */
    private fun updateZiaTheme(context: Context, isCall: Boolean = false) {
        // Wrapping the caller's Context in the theme from ThemeManager makes every
        // getAttributeColor lookup below resolve attributes such as R.attr.backgroundColor against
        // that theme.
        val wrapper =
            ContextThemeWrapper(context, ThemeManager.getThemeRes(context))
        // Both settings are written on every open, so a value changed elsewhere in between is
        // replaced here.
        AppSettings.getInstance().setInt(AppSettings.IntKey.ZIA_CHAT_INVOCATIONS_SENTENCES, 0)
        AppSettings.getInstance()
            .setBoolean(AppSettings.BooleanKey.ZIA_CHAT_NO_ACTION_TOOLTIP, true)
        // Read once here and used at the end to choose the dialog style and the system bar flags.
        val isNightMode = ThemeManager.isNightMode(context)
        AppSettings.getInstance().apply {
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_STATUSBAR_COLOR,
                getAttributeColor(wrapper, R.attr.statusBarColor)
            )
            setColor(
                AppSettings.ThemeColorKey.ZIA_CALL_WINDOW_NAVIGATION_BAR,
                getAttributeColor(wrapper, R.attr.navigationBarColor)
            )
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_NAVIGATION_BAR,
                getAttributeColor(wrapper, R.attr.navigationBarColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_TITLE,
                getAttributeColor(wrapper, R.attr.titleBarTextColor)
            )
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_COLOR,
                getAttributeColor(wrapper, R.attr.titleBarColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_BACKGROUND,
                getAttributeColor(wrapper, R.attr.backgroundColor)
            )

            // This key is written again further down with componentCardBackgroundColor; the writes
            // run in order, so the later one is the last value given to AppSettings.
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_BG,
                getAttributeColor(wrapper, R.attr.backgroundColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE,
                getAttributeColor(wrapper, R.attr.ziaBlue)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG,
                getAttributeColor(wrapper, R.attr.ziaChatIconBg)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_TIME,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_DATE,
                getAttributeColor(wrapper, R.attr.ziaDateTextColor)
            )

            // A fixed white instead of a theme attribute, so this text color is the same in both
            // themes; the background behind it comes from ziaUserTextBgColor.
            setColor(AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT, Color.WHITE)

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_RIGHT_BG,
                getAttributeColor(
                    wrapper,
                    R.attr.ziaUserTextBgColor
                )
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR,
                getAttributeColor(wrapper, R.attr.ziaSuggestionBgColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_USER_MENTION_TEXT_COLOR,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR,
                getAttributeColor(
                    wrapper,
                    R.attr.primaryTextColor
                )
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            // Both send-button keys set here with ziaBlue are written again further down, enable
            // with ziaUserTextBgColor and disable with secondaryTextColor, and those later writes
            // come last.
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE,
                getAttributeColor(wrapper, R.attr.ziaBlue)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE,
                getAttributeColor(wrapper, R.attr.ziaBlue)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_BORDER,
                getAttributeColor(wrapper, R.attr.ziaEditTextBgColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND,
                getAttributeColor(wrapper, R.attr.ziaEditTextBgColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_HEADING,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATION_CLOSE,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_TITLE_BACKGROUND,
                getAttributeColor(wrapper, R.attr.componentCardBackgroundColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_LIST,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_BACKGROUND,
                getAttributeColor(wrapper, R.attr.componentCardBackgroundColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_TIP_BACKGROUND,
                getAttributeColor(wrapper, R.attr.componentCardBackgroundColor)
            )

            // This key is written again further down with hintTextColor, after the call colors, so
            // that later write is the last one.
            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_TIP,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_LOADING_COLOR,
                getAttributeColor(
                    wrapper,
                    R.attr.progressBarColor
                )
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_CHATBUBBLE_TEXT,
                FontManager.getFont(
                    context,
                    FontManager.Style.Regular
                )
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_HEADING,
                FontManager.getFont(context, FontManager.Style.SemiBold)
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_LIST,
                FontManager.getFont(context, FontManager.Style.Regular)
            )


            // The toolbar title font is set again further down with SemiBold, so the Regular font
            // given here is replaced by that later call.
            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_TOOLBAR_TITLE,
                FontManager.getFont(context, FontManager.Style.Regular)
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT,
                FontManager.getFont(context, FontManager.Style.Regular)
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_PROMPT_DISCARD_BUTTON,
                FontManager.getFont(
                    context,
                    FontManager.Style.Regular
                )
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_PROMPT_SUBMIT_BUTTON,
                FontManager.getFont(
                    context,
                    FontManager.Style.Regular
                )
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_TIP,
                FontManager.getFont(
                    context,
                    FontManager.Style.Regular
                )
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_SUGGESTION_NAME,
                FontManager.getFont(
                    context,
                    FontManager.Style.Regular
                )
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_SUGGESTION_EMAIL,
                FontManager.getFont(
                    context,
                    FontManager.Style.Regular
                )
            )


            // The sizes are plain float values: chat bubble text and invocation heading get 16f,
            // the two prompt buttons get 12f.
            setFontSize(AppSettings.FontSizeKey.ZIA_CHAT_CHATBUBBLE_TEXT, 16f)

            setFontSize(AppSettings.FontSizeKey.ZIA_PROMPT_DISCARD_BUTTON, 12f)

            setFontSize(AppSettings.FontSizeKey.ZIA_PROMPT_SUBMIT_BUTTON, 12f)

            setFontSize(AppSettings.FontSizeKey.ZIA_CHAT_INVOCATIONS_HEADING, 16f)

            // Colors for the voice call screen; the call window navigation bar color was already
            // set at the top next to the chat one.
            setColor(
                AppSettings.ThemeColorKey.ZIA_CALL_STATUS_BAR_COLOR,
                getAttributeColor(wrapper, R.attr.statusBarColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CALL_USER_TEXT_COLOR,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CALL_WINDOW_BACKGROUND,
                getAttributeColor(wrapper, R.attr.backgroundColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CALL_ZIA_TEXT_COLOR,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_TIP,
                getAttributeColor(wrapper, R.attr.hintTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_HINT,
                getAttributeColor(wrapper, R.attr.hintTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_HELP_ICON,
                getAttributeColor(wrapper, R.attr.ziaHelpIconTint)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE,
                getAttributeColor(wrapper, R.attr.ziaUserTextBgColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE,
                getAttributeColor(wrapper, R.attr.secondaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_SCROLL_TO_BOTTOM,
                getAttributeColor(wrapper, R.attr.scrollButtonBackground)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_BG,
                getAttributeColor(wrapper, R.attr.componentCardBackgroundColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TABLE_HEADER_BACKGROUND,
                getAttributeColor(wrapper, R.attr.tableTitleBackgroundColor)
            )

            // Transparent, so no background color of its own is set for tables.
            setColor(AppSettings.ThemeColorKey.ZIA_CHAT_TABLE_BACKGROUND, Color.TRANSPARENT)

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TABLE_HEADER_TEXT_COLOR,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TABLE_TEXT_COLOR,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TABLE_TITLE,
                getAttributeColor(wrapper, R.attr.primaryTextColor)
            )

            setColor(
                AppSettings.ThemeColorKey.ZIA_CHAT_TABLE_BORDER,
                getAttributeColor(wrapper, R.attr.borderColor)
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_TABLE_HEADER,
                FontManager.getFont(context, FontManager.Style.SemiBold)
            )
            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_TABLE,
                FontManager.getFont(context, FontManager.Style.Regular)
            )
            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_TABLE_TITLE,
                FontManager.getFont(context, FontManager.Style.SemiBold)
            )

            setFont(
                AppSettings.ThemeFontKey.ZIA_CHAT_TOOLBAR_TITLE,
                FontManager.getFont(context, FontManager.Style.SemiBold)
            )

            // Header and title get 16f and table body text 15f, so body text is one step smaller
            // than the header.
            setFontSize(AppSettings.FontSizeKey.ZIA_CHAT_TABLE_HEADER, 16f)
            setFontSize(AppSettings.FontSizeKey.ZIA_CHAT_TABLE, 15f)
            setFontSize(AppSettings.FontSizeKey.ZIA_CHAT_TABLE_TITLE, 16f)

            setElevation(AppSettings.ElevationKey.ZIA_CHAT_TOOLBAR_ELEVATION, 0f)

            // Chooses ziaAlertDark in night mode and ziaAlertLight otherwise.
            setStyle(if (isNightMode) R.style.ziaAlertDark else R.style.ziaAlertLight)

            // Light status and navigation bars for the light theme
            var flags = 0
            // In light mode flags ends up as LIGHT_STATUS_BAR or-ed with LIGHT_NAVIGATION_BAR; in
            // night mode neither condition holds, so setFlags receives 0.
            if (!isNightMode) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (!isNightMode) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            setFlags(flags)


            // The back arrow is loaded through a Context derived from the same theme wrapper, so
            // the drawable is resolved against the same theme as the colors above.
            setDrawable(
                AppSettings.DrawableKey.ZIA_CHAT_TOOLBAR_BACK_ICON,
                ContextCompat.getDrawable(
                    wrapper.getContextThemeWrapper(),
                    R.drawable.zcrma_back_arrow
                )
            )

        }
    }
}
