/*
 * Shows a form for re-sending a login code to an email address, driven by the state and loading
 * flows of a UsernameViewModel, and reports user actions back to it as AssociationEvent values.
 * While the view model reports loading, the form is replaced by a full-screen Lottie animation.
 * When the animation finishes, it sets a local flag that shows a confirmation dialog once loading
 * ends. Confirming that dialog hands control to the caller through onOTPResend. A separate error
 * dialog appears whenever the UI state asks for it, whether or not loading is active.
 */
package login.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.text.KeyboardOptions
import app.activation.AssociationEvent
import app.activation.UsernameViewModel
import app.resources.ResourceIds
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.CustomTextField
import sensor.baseui.compose.rememberImeState

/**
 * The context parameter is never read in the body, and the view model defaults to the one Koin
 * provides, so callers can pass a different one.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Suppress("LongMethod")
@Composable
fun ResendOTPCode(
    onOTPResend: () -> Unit,
    context: Context = LocalContext.current,
    viewModel: UsernameViewModel = koinViewModel(),
) {
    // A single state object supplies the field text, the error and focus flags, and whether the
    // error dialog is shown. Each emission recomposes this screen.
    val state by viewModel.uiStateFlow.collectAsState()
    val isLoading by viewModel.loadingFlow.collectAsState()
    var showAnimation by remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // This is set only by the animation callback and is never reset in this screen, so the
    // confirmation dialog stays requested once the animation has completed.
    var showDialog by remember { mutableStateOf(false) }
    val isImeVisible by rememberImeState()

    // This check comes before the loading branch, so the error dialog can appear on top of either
    // the animation or the form. Its button reports AcceptedDialogBoxUsername(true) to the view
    // model.
    if (state.shouldShowErrorDialog) {
        AssociateAlert(
            "Your email address is not correct",
            "These login details are incorrect. Make sure you're using your driving feedback account login and password",
            "Try again",
            {
                viewModel.onEvent(AssociationEvent.AcceptedDialogBoxUsername(true))
            },
        )
    }
    // While loading, none of the form is composed. The callback records completion locally and
    // also tells the view model with AnimationShown.
    if (isLoading) {
        showEmailAnimation {
            showDialog = it
            viewModel.onEvent(AssociationEvent.AnimationShown(true))
        }
    } else {
        // This is read only when loading is false. If the animation finishes while still loading,
        // the dialog waits until loading drops.
        if (showDialog) {
            AssociateAlert(
                "New OTP password has been sent",
                "Please check your email and enter the new OTP to proceed, the email might take up to 5 min to arrive",
                "Ok!",
                { onOTPResend() },
            )
        }
        // The same scrollState is passed to the text field, so the field can drive this column's
        // scrolling.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The heading block takes 80 percent of the outer width and has 50dp above and below
            // it.
            Column(
                Modifier
                    .fillMaxWidth(.8f)
                    .wrapContentHeight()
                    .padding(vertical = 50.dp),
            ) {
                Text(
                    "Re-send login code",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 40.dp)
                        .padding(bottom = 4.dp),
                    color = Color.Unspecified,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = "Please use the same email you used to register for the policy",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    color = Color.Unspecified,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // The field holds no text of its own. Each change and focus change goes to the view
            // model, and the shown value comes back through state.text.
            CustomTextField(
                value = state.text,
                onValueChange = {
                    viewModel.onEvent(AssociationEvent.EnteredUsername(it))
                },
                onFocusChange = {
                    viewModel.onEvent(AssociationEvent.ChangeUsernameFocus(it))
                },
                isError = state.isError,
                isImeVisible = isImeVisible,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
                ),
                scrollState = scrollState,
                isFocused = state.isFocused,
                coroutineScope = coroutineScope,
            )

            Spacer(Modifier.height(30.dp))

            val textButtonModifier = Modifier.height(50.dp).width(190.dp)
            // The username sent is the state.text read at the moment of the click, with no local
            // validation before the event.
            TextButton(
                onClick = {
                    viewModel.onEvent(AssociationEvent.ReSendCodeClicked(state.text))
                },
                modifier = textButtonModifier,
                content = { Text("Send") },
                shape = RoundedCornerShape(8.dp),
            )
        }
    }
}

/**
 * Loads the animation from raw resource ResourceIds.THEME_ID, plays it once through
 * animateLottieCompositionAsState, and calls onFinished(true) after progress reaches 1f.
 */
@Composable
fun showEmailAnimation(onFinished: (Boolean) -> Unit) {
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(ResourceIds.THEME_ID),
    )
    // Progress runs from 0f to 1f. It stays at 0f until the composition has loaded.
    val progress by animateLottieCompositionAsState(composition)
    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Unspecified,
    ) {
        LottieAnimation(
            composition = composition,
            progress = progress,
            modifier = Modifier,
            alignment = Alignment.Center,
        )
    }
    // Report completion once the animation has played to the end
    if (progress == 1f) {
        // This runs once when progress reaches 1f, not on every later recomposition.
        LaunchedEffect(Unit) {
            // The argument is always true, and ResendOTPCode stores it directly as showDialog.
            onFinished(true)
        }
    }
}
