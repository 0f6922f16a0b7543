package fenrolix.com.taxilibrary;

/**
 * View contract that is bound to its presenter of type T.
 */
public interface BaseView<T> {
    public void setPresenter(T presenter);
}
