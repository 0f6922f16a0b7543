package fenrolix.com.taxilibrary;

/**
 * View contract that adds progress-dialog control and error display on top of presenter binding.
 */
public interface BaseCommonView<T> extends BaseView<T> {
    public void showProgressDialog();
    public void showProgressDialog(String tip);
    public void dismissProgressDialog();
    public void showError(String error);
}
