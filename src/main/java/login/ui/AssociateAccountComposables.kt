/*
 * Builds composable lambdas that draw parts of the account-association flow with fixed inputs and
 * no real behaviour. Each lambda is created once when the object is first used. One draws a 200dp
 * spacer, one draws the code input with six prefilled fields, and one draws the full screen. The
 * full screen's view model gets real phone, email, password and OTP use cases, but both activation
 * use cases get a stub manager.
 */
package login.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.quaravik.sensor.basedata.usecases.EmailUseCase
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.PhoneNumberUseCase
import app.activation.ActivateAccountUseCase
import app.activation.ActivationClient
import app.activation.AssociationUseCases
import app.activation.OtpValidator

object AssociateAccountComposables {
    val spacerLambda: @Composable ()->Unit = {
        Spacer(modifier = Modifier
            .height(200.dp))
    }

    /**
     * Passes a new list of six fields, each holding "6", then a no-op callback, null, false and
     * the focus manager of the current composition.
     */
    val fieldsLambda: @Composable ()->Unit = {
        ActivationCodeInput(
            mutableStateListOf(TextFieldValue("6"), TextFieldValue("6"), TextFieldValue("6"), TextFieldValue("6"), TextFieldValue("6"), TextFieldValue("6")),
            {},
            null,
            false,
            LocalFocusManager.current
        )
    }

    /**
     * Refers to the same lambda instance as spacerLambda, so both draw the same spacer.
     */
    val spacer = spacerLambda

    /**
     * The two trailing empty lambdas are no-op callbacks for AssociateAccountScreen, so nothing
     * happens when the screen calls them.
     */
    val activationLambda: @Composable ()->Unit = {
        // One stub instance is shared by both activation use cases.
        val activationManager = StubActivationManager()
        AssociateAccountScreen(
            AssociateAccountViewModel(
                AssociationUseCases(
                    PhoneNumberUseCase(),
                    EmailUseCase(),
                    PasswordUseCase(),
                    ActivationClient(activationManager),
                    ActivateAccountUseCase(activationManager),
                    OtpValidator()
                )
            ),
            {},
            {}
        )
    }
}
