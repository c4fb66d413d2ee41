/*
 * Provides one shared observer whose three callbacks each call a static helper of
 * ViewLifecycleObserverDefaults. Those helpers have empty bodies, so every callback does nothing,
 * and the private constructor keeps INSTANCE the only object.
 */
package maps;

/**
 * [ViewLifecycleObserver]의 싱글턴 기본 구현으로, [ViewLifecycleObserver.ViewLifecycleObserverDefaults]에 위임합니다.
 */
final class DefaultViewLifecycleObserver implements ViewLifecycleObserver {
    public static final DefaultViewLifecycleObserver INSTANCE = new DefaultViewLifecycleObserver();

    private DefaultViewLifecycleObserver() {}

    @Override
    public void onRelease() {
        ViewLifecycleObserver.ViewLifecycleObserverDefaults.onRelease(this);
    }

    @Override
    public void onAttach() {
        ViewLifecycleObserver.ViewLifecycleObserverDefaults.onDetach(this);
    }

    @Override
    public void onDetach() {
        ViewLifecycleObserver.ViewLifecycleObserverDefaults.onAttach(this);
    }
}
