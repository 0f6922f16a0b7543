/*
 * Shell activity that hosts one BaseFragment in the contentFrame of activity_shuck, using the
 * platform fragment manager to match BaseFragment's android.app.Fragment base. Subclasses only
 * supply getFragment().
 */
package fenrolix.com.taxilibrary.activitys;

import android.os.Bundle;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.utils.ActivityUtils;

/**
 * 功能: 包装Fragment的壳Activity
 */
public abstract class BaseShuckActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shuck;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    protected boolean lightTheme() {
        // Always uses the light header style.
        return true;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.contentFrame);

        // getFragment() is called and added only when contentFrame holds no fragment yet.
        if (fragment == null) {
            ActivityUtils.addFragmentToActivity(getFragmentManager(), getFragment(), R.id.contentFrame);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    protected abstract BaseFragment getFragment();

}
