/*
 * Exposes one shared MapEventListener whose two callbacks pass straight to the static helpers in
 * MapEventListener.MapEventListenerDefaults, handing over itself and, for clicks, the event
 * unchanged.
 */
package maps;

/**
 * A singleton {@link MapEventListener} that delegates to the interface's default implementations.
 */
public final class DefaultMapEventListener implements MapEventListener {
    public static final DefaultMapEventListener INSTANCE = new DefaultMapEventListener();

    private DefaultMapEventListener() {}

    @Override
    public void onMapLoaded() {
        MapEventListener.MapEventListenerDefaults.onMapLoaded(this);
    }

    @Override
    public void onMapClick(com.google.android.gms.maps.model.e_2 event) {
        MapEventListener.MapEventListenerDefaults.onMapClick(this, event);
    }
}
