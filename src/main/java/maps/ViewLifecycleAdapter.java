package maps;

/**
 * [ViewLifecycleObserver]를 구현하는 추상 기본 클래스입니다.
 */
public abstract class ViewLifecycleAdapter implements ViewLifecycleObserver {
}
