package socket;

import websocket.CloseInfo;

public abstract class ClientCloseStatus {
    /**
     * One shared instance is returned for every client failure.
     */
    private static final CloseInfo CLIENT_FAILURE = new CloseInfo(CloseInfo.Code.INTERNAL_ERROR, "Client failure");

    public static final CloseInfo getClientFailure() {
        return CLIENT_FAILURE;
    }

    public static final boolean isAbnormalClosure(CloseInfo reason) {
        return isAbnormalCloseCode(reason);
    }

    // Unknown codes count as abnormal closures
    private static final boolean isAbnormalCloseCode(CloseInfo reason) {
        // reason must not be null, because its code is read directly.
        CloseInfo.Code closeCode = CloseInfo.Code.Companion.fromCode(reason.getCode());
        return closeCode == null || closeCode == CloseInfo.Code.CLOSED_ABNORMALLY;
    }
}
