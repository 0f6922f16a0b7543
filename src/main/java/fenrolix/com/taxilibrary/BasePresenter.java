package fenrolix.com.taxilibrary;

/**
 * Minimal presenter contract with a single start entry point.
 */
public interface BasePresenter {
    public void start();
}
