/*
 * Provides one shared close reason for client-side failures, carrying the internal-error code, and
 * a test that tells whether a received close reason counts as abnormal.
 */
package socket;

import io.ktor.websocket.CloseReason;

public abstract class ClientCloseStatus {
    private static final CloseReason CLIENT_FAILURE = new CloseReason(CloseReason.Codes.INTERNAL_ERROR, "Client failure");

    public static final CloseReason getClientFailure() {
        return CLIENT_FAILURE;
    }

    public static final boolean isAbnormalClosure(CloseReason reason) {
        return isAbnormalCloseCode(reason);
    }

    // Unknown codes count as abnormal closures
    private static final boolean isAbnormalCloseCode(CloseReason reason) {
        // The raw numeric code is mapped back to a known constant before it is compared.
        CloseReason.Codes closeCode = CloseReason.Codes.Companion.byCode(reason.getCode());
        return closeCode == null || closeCode == CloseReason.Codes.CLOSED_ABNORMALLY;
    }
}
