package fenrolix.com.taxilibrary;

/**
 * Presenter that adds a teardown step to the start method of BasePresenter.
 */
public interface BaseCommonPresenter extends BasePresenter {
    public void destory();
}
