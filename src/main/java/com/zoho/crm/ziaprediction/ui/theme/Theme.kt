/*
 * Supplies UI-wide state to Compose descendants through composition locals. ProvideSharedViewModel
 * gets a SharedViewModel from the current ViewModelStoreOwner and exposes it as LocalSharedVM.
 * ZiaPredictionTheme picks a dark or light palette, then builds typography, elevation, padding and
 * icon painters, and provides them all to its content. The palette is chosen first because the
 * count-card text style takes its color from it, and the icons are looked up through
 * ZCRMPrediction.configs with the current context. Code that reads LocalSharedVM must run inside
 * ProvideSharedViewModel.
 */
package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zoho.crm.ziaprediction.data.configs.IconResource
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.SharedViewModel

/**
 * There is no usable default: reading this local outside a ProvideSharedViewModel block calls
 * error(), which throws IllegalStateException at composition time. compositionLocalOf tracks
 * reads, so only composables that read it recompose when the provided instance changes.
 */
internal val LocalSharedVM = compositionLocalOf<SharedViewModel> {
    error("")
}

/**
 * Fails at once if no ViewModelStoreOwner is in scope. viewModel() is called with a null key and a
 * null factory, so ViewModelProvider returns the instance cached in that owner's store under the
 * class-based key. Every ProvideSharedViewModel under the same owner therefore shares one
 * SharedViewModel, and it survives recomposition. Owners without a default factory get
 * CreationExtras.Empty.
 */
@Composable
fun ProvideSharedViewModel(
    content : @Composable () -> Unit
) {

    //Get the current ViewModelStoreOwner
    val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    //Initialize SharedViewModel
    val sharedVM = viewModel(SharedViewModel::class.java, viewModelStoreOwner, null, null, if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty)

    //Provide the SharedViewModel to all its descendent composable as LocalSharedVM
    CompositionLocalProvider(
        LocalSharedVM provides sharedVM
    ) {
        // content runs inside the provider lambda, so only composables nested here can resolve
        // LocalSharedVM.
        content()
    }
}

/**
 * The default for isDarkTheme is evaluated on each call that omits it, by asking
 * configs.isNightMode with the current context. A caller can pass a value to force a palette.
 */
@Composable
fun ZiaPredictionTheme(
    isDarkTheme: Boolean = ZCRMPrediction.configs.isNightMode(LocalContext.current),
    content: @Composable () -> Unit
) {
    // Palette values are passed in the order of the Colors constructor
    val colors = if (isDarkTheme) {
        // Colors takes these arguments by position, so adding, removing or reordering one shifts
        // every later slot. copy(alpha = 0.35f) keeps the RGB and replaces only the alpha, so the
        // 0xFF000000 entry becomes 35% opaque black.
        Colors(
            Color(0xFF071022),
            Color(0xFF101C35),
            Color(0xFF1F3258),
            Color(0xFFBCCADB),
            Color(0xFFC9D2DE),
            Color(0xFF1A274B),
            Color(0xFF1C2A46),
            Color(0xFF2C4374),
            Color(0xFF1A274B),
            Color(0xFF22365F),
            Color(0x40FFFFFF),
            Color(0xFFF4F6FA),
            Color(0xFFFFFFFF),
            Color(0x99FFFFFF),
            Color(0xCCFFFFFF),
            Color(0x99A0B3D8),
            Color(0xFF071022),
            Color(0xFF31497A),
            Color(0xFF1C2E53),
            Color(0xFF000000).copy(alpha = 0.35f),
            Color(0xFF8BA8DA),
            Color(0xFF122140),
            Color(0xFF58BA50),
            Color(0xFFF0BB00),
            Color(0xFFE82A4F),
            Color(0xFFFF7371),
            Color(0xFF3AC85E),
            Color(0xFFFFFFFF),
            Color(0xFF347352),
            Color(0xFFC3554F),
            Color(0xFF633636),
            Color(0xFF32443B),
            Color(0xFF142641),
            Color(0xFF101C35),
            Color.Transparent,
            Color(0xFF0584FF),
            Color(0x1A3384FF),
            Color(0xFF3384FF),
            Color(0xFF364462),
            Color(0xFFFFFFFF),
            Color(0xFF2A354B),
            Color(0xFF071022),
            Color(0xFF1F3258),
            Color(0xFF28385C),
            Color(0xC91A2B4A),
            Color(0xFF1D325A),
            Color(0xFFD5AB84).copy(alpha = 0.8f),
            Color(0xFF0584FF),
            Color(0xFF7C799B),
        )
    } else {
        // The light list follows the same slot order as the dark list above. A value that changes
        // per theme must be edited at the same position in both lists. For example, 0xFF58BA50
        // sits in the same slot in each list, and so does the 0.8-alpha 0xFFD5AB84.
        Colors(
            Color(0xFFF4F6F8),
            Color(0xFFFFFFFF),
            Color(0xFFDAE6FE),
            Color(0xFF384453),
            Color(0xFF333A43),
            Color(0xFFEAEDF5),
            Color(0xFFE1ECF4),
            Color(0xFFEAF1F8),
            Color(0xFFEDF0F4),
            Color(0xFFDCE3ED),
            Color(0xFFCFDBED),
            Color(0xFFF4F6FA),
            Color(0xFF101C35),
            Color(0xFF1C2E53),
            Color(0x991C2E53),
            Color(0xFF616F7E),
            Color(0xFF071022),
            Color(0xFFDCE3ED),
            Color(0xFFEDF2F7),
            Color(0xFFF5F9FF),
            Color(0xFF8BA8DA),
            Color(0xFFFFFFFF),
            Color(0xFF58BA50),
            Color(0xFFF0BB00),
            Color(0xFFE82A4F),
            Color(0xFFFF7371),
            Color(0xFF3AC85E),
            Color(0xFFFFFFFF),
            Color(0xFF99D3B5),
            Color(0xFFFA9C97),
            Color(0xFFFFEDED),
            Color(0xFFEDFFF6),
            Color(0xFFEFF4F6),
            Color(0xFFFFFFFF),
            Color.Transparent,
            Color(0xFF0584FF),
            Color(0xFFEFF2F6),
            Color(0xFF3384FF),
            Color(0xFFA0B3D8),
            Color(0xFF000000),
            Color(0xFFB5B5B5),
            Color(0xFFF8F8F8),
            Color(0xFFDAE6FE),
            Color(0xFFD9E1EF),
            Color(0xFFF4F6F8),
            Color(0xFF535353),
            Color(0xFFD5AB84).copy(alpha = 0.8f),
            Color(0xFF0584FF),
            Color(0xFFA6AAB4),
        )
    }

    // Every style uses configs.fontStyle as its font family. Only predictionCountCard sets a
    // color, and it takes it from the chosen palette, so that text follows dark or light mode on
    // its own; the other styles leave color unset for their users to supply. FontWeight(700) is
    // the numeric bold weight.
    val typography = Typography(
        toolbarTitle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium, fontFamily = ZCRMPrediction.configs.fontStyle),
        predictionCardTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = ZCRMPrediction.configs.fontStyle),
        default = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = ZCRMPrediction.configs.fontStyle),
        description = TextStyle(fontSize = 11.sp, fontFamily = ZCRMPrediction.configs.fontStyle, textAlign = TextAlign.Start),
        predictionCountCard = TextStyle(
            color = colors.predictionTitleTextColor, fontWeight = FontWeight.SemiBold, fontSize = 24.sp,
            fontFamily = ZCRMPrediction.configs.fontStyle, textAlign = TextAlign.Left
        ),
        chartCardTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = ZCRMPrediction.configs.fontStyle),
        retry = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = ZCRMPrediction.configs.fontStyle),
    )

    // Elevation values are the same in both themes; only the palette depends on isDarkTheme.
    val elevation = Elevation(default = 4.dp, enabled = 8.dp, pressed = 0.dp)

    // The context is read in the composable body because getIcon needs it to resolve a resource id
    // for each IconResource.
    val context = LocalContext.current
    // configs is the same object used for isNightMode and fontStyle above.
    val configs = ZCRMPrediction.configs
    // Every icon is loaded on each composition of the theme, whether or not any descendant uses
    // it. If getIcon returns an id that cannot be resolved, painterResource throws here and the
    // whole theme fails, not just one screen.
    val icon = Icon(
        duration = painterResource(id = configs.getIcon(context, IconResource.DURATION)),
        expandIcon = painterResource(id = configs.getIcon(context, IconResource.EXPAND_ICON)),
        chooseDashboard = painterResource(id = configs.getIcon(context, IconResource.CHOOSE_DASHBOARD)),
        noDataAvailable = painterResource(id = configs.getIcon(context, IconResource.NO_DATA_AVAILABLE)),
        noNetworkAvailable = painterResource(id = configs.getIcon(context, IconResource.NO_NETWORK)),
        componentNoNetworkAvailable = painterResource(id = configs.getIcon(context, IconResource.COMPONENT_NO_NETWORK)),
        noPermission = painterResource(id = configs.getIcon(context, IconResource.NO_PERMISSION)),
        somethingWentWrong = painterResource(id = configs.getIcon(context, IconResource.SOMETHING_WENT_WRONG)),
        profileIcon = painterResource(id = configs.getIcon(context, IconResource.DEFAULT_PROFILE_ICON)),
        backIcon = painterResource(id = configs.getIcon(context, IconResource.BACK_ICON)),
        collapseIcon = painterResource(id = configs.getIcon(context, IconResource.COLLAPSE_ICON)),
        noDonutDataAvailable = painterResource(id = configs.getIcon(context, IconResource.DONUT_NO_DATA_VIEW)),
        noLineDataAvailable = painterResource(id = configs.getIcon(context, IconResource.LINE_CHART_NO_DATA_VIEW)),
        noTableDataAvailable = painterResource(id = configs.getIcon(context, IconResource.TABLE_NO_DATA_VIEW)),
        noBarDataAvailable = painterResource(id = configs.getIcon(context, IconResource.BAR_CHART_NO_DATA_VIEW)),
        noScatterDataAvailable = painterResource(id = configs.getIcon(context, IconResource.SCATTER_NO_DATA_VIEW)),
        closeIcon = painterResource(id = configs.getIcon(context, IconResource.CLOSE_ICON)),
        summaryIcon = painterResource(id = configs.getIcon(context, IconResource.SUMMARY_ICON)),
        tick = painterResource(id = configs.getIcon(context, IconResource.TICK)),
        ziaProcessingData = painterResource(id = configs.getIcon(context, IconResource.ZIA_PROCESSING_DATA)),
        arrowBack = painterResource(id = configs.getIcon(context, IconResource.ARROW_BACK)),
        tabSomethingWentWrongIcon = painterResource(id = configs.getIcon(context, IconResource.TAB_SOMETHING_WENT_WRONG_ICON)),
        tabNoNetworkIcon = painterResource(id = configs.getIcon(context, IconResource.TAB_NO_NETWORK_ICON)),
        dropDownIcon = painterResource(id = configs.getIcon(context, IconResource.DROP_DOWN_ICON)),
    )

    // All five locals are provided together, so any descendant of ZiaPredictionTheme can read
    // colors, typography, elevation, padding and icons. Padding() is built with its defaults and
    // does not change with the theme. The content lambda is passed straight through as the
    // provider's body.
    CompositionLocalProvider(
        LocalPredictionColors provides colors,
        LocalPredictionTypography provides typography,
        LocalElevation provides elevation,
        LocalPadding provides Padding(),
        LocalIcon provides icon,
        content = content
    )
}
