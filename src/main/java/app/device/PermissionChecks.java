package app.device;

/**
 * The Bluetooth checks: whether an adapter exists, whether it is on, and whether the enable prompt
 * may be shown are independent checks.
 */
public interface PermissionChecks {

    boolean isAdapterEnabled();

    boolean hasBluetoothAdapter();

    boolean canRequestBluetoothEnable();
}
