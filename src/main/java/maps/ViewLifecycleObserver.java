/*
 * Declares three view lifecycle callbacks and a nested holder of static versions with empty bodies
 * that implementers can call when a callback should do nothing.
 */
package maps;

/**
 * 뷰 생명주기 이벤트를 수신하기 위한 인터페이스입니다.
 */
public interface ViewLifecycleObserver {
    void onAttach();

    void onDetach();

    void onRelease();

    public abstract class ViewLifecycleObserverDefaults {
        public static void onAttach(ViewLifecycleObserver viewLifecycleObserver) {}

        public static void onDetach(ViewLifecycleObserver viewLifecycleObserver) {}

        public static void onRelease(ViewLifecycleObserver viewLifecycleObserver) {}
    }
}
