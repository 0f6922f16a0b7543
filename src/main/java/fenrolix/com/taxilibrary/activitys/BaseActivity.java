/*
 * Base class for the app's activities. onCreate sets the layout either from an InjectActivity
 * annotation or from getContentViewId(). It then wires the shared header views (title, back icon,
 * right text and icon) when the layout has them, builds the shared alert and progress dialogs,
 * registers a connectivity receiver and calls the subclass's init() last. Subclasses answer the
 * four abstract hooks. The dialog helpers skip their work while the activity is finishing.
 * finish() adds a custom exit animation, and onDestroy() unregisters the receiver.
 */
package fenrolix.com.taxilibrary.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.broadcast.ConnectionChangeReceiver;
import fenrolix.com.taxilibrary.utils.SnackbarUtils;
import fenrolix.com.taxilibrary.utils.basic.FragmentUtil;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.inject.InjectActivity;
import fenrolix.com.taxilibrary.utils.inject.Injector;

import java.util.Locale;

/**
 * 功能: Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Full name of the runtime subclass, used as the log tag.
     */
    public final String TAG = getClass().getName();
    /**
     * Stays null until setToolbar() finds a view with id toolbar in the current layout.
     */
    public ActionBar mAb;//一个强大的工具处理栏使用这种方法的个性化的设计来提供你的用户体验
    /**
     * Always this activity, assigned at the start of onCreate; the dialog helpers read
     * isFinishing() from it.
     */
    protected BaseActivity mContext;
    protected TextView rightTv;
    protected ImageView backIv;
    protected ImageView rightIv;
    protected ProgressDialog mProgressDialog;
    RelativeLayout headRl;
    /**
     * Captured in onCreateOptionsMenu; while it is null the menu show/hide helpers do nothing.
     */
    public Menu mMenu;//这个类代表了一个界面应该遵循其他描述链接喜欢询问帮助或安全选项的用户操作的标准化的菜单。
    private TextView titleTv;
    /**
     * Builder that subclasses configure before calling showAlertDialog(); it is replaced by a
     * fresh builder after every show.
     */
    public AlertDialog.Builder mAlertDialog;
    public static final String ACTION_HOME = "com.myself.news.ACTION_HOME";
    public static final String PREF_IS_SHORTCUT_INTALLED = "is_shortcut_intalled";
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ConnectionChangeReceiver mReceiver;
    /**
     * Holds the last dialog shown by showAlertDialog(); it starts as an unshown dialog created
     * from the builder, so isShowing() has an object to query.
     */
    protected AlertDialog mDialog;

    public AlertDialog getDialog() {
        return mDialog;
    }

    public void setDialog(AlertDialog mDialog) {
        this.mDialog = mDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because later helpers call isFinishing() on it.
        mContext = this;
        FragmentUtil.initMode(FragmentUtil.Mode.SupportFragmentManager);
        // Tablets keep their free orientation; every other device is locked to portrait.
        if (!MyUtil.isPad(getApplication())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//非平板固定竖屏
        }
        InjectActivity injectActivity = getClass().getAnnotation(InjectActivity.class);
        if (injectActivity != null) {
            int layoutId = injectActivity.value();
            // -1 means the layout name is derived from the class name, e.g. LoginActivity ->
            // "loginactivity" -> "activity_login"; names not ending in "activity" are used as they
            // are.
            if (layoutId == -1) {
                String simpleName = getClass().getSimpleName().toLowerCase(Locale.CHINA);//得到当前类的小写简单类名
                if (simpleName.endsWith("activity")) {
                    //找资源的名称
                    simpleName = "activity_" + simpleName.substring(0, simpleName.lastIndexOf("activity"));//substring截取某个范围的字符串，lastIndexOf查询字符串的最后落脚点
                }
                // getIdentifier returns 0 when no layout resource of that name exists in this
                // package.
                layoutId = getResources().getIdentifier(simpleName, "layout", getPackageName());
            }
            setContentView(layoutId);
            // Injection and toolbar setup run after setContentView because both look up views in
            // the layout just set.
            Injector.get(this).inject();
            setToolbar();
        }
        // A positive id sets the layout and replaces any layout set by the annotation; 0 or less
        // skips this, so annotation-only subclasses can return 0. Exceptions are printed and
        // swallowed, leaving the earlier content in place.
        int contentId = getContentViewId();
        if (contentId > 0) {
            try {
                setContentView(contentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looked up in whichever layout ended up set; any of these may be null when the layout
        // lacks that id, so each block below checks first.
        titleTv = findViewById(R.id.tv_title);
        rightTv = findViewById(R.id.tv_right);
        backIv = findViewById(R.id.iv_back);
        rightIv = findViewById(R.id.iv_right);
        headRl = findViewById(R.id.rl_head_bg);
        if (titleTv != null) {
            // 0 keeps whatever text the layout already has.
            int titleStringId = getTitleStringId();
            if (titleStringId != 0) {
                titleTv.setText(getResources().getString(getTitleStringId()));
            }
            // The light theme switches the title to opaque dark grey and the back icon to
            // select_ico_back. In the other theme only the right text changes, to white.
            if (lightTheme()) {
                titleTv.setTextColor(Color.parseColor("#FF333333"));
            }
        }

        if (backIv != null) {
            if (lightTheme()) {
                backIv.setImageResource(R.drawable.select_ico_back);
            }
            // Going through finish() means the overridden exit animation also runs.
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (rightTv != null) {
            if (!lightTheme())
                rightTv.setTextColor(Color.WHITE);
        }

        if (headRl != null) {
            lightTheme();
        }
        // Bound after the content view is final, so the bindings find the views of that layout.
        ButterKnife.bind(this);
        // Dialogs and the receiver are set up before init() so subclasses can use them there.
        mAlertDialog = new AlertDialog.Builder(this);
        mDialog = mAlertDialog.create();
        mProgressDialog=new ProgressDialog(this);
        registerReceiver();
        init();
    }


    /**
     * Left empty with no call to super, so nothing is written into outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void visiableBackIcon(boolean visiable) {
        if (backIv == null) {
            return;
        }
        if (visiable) {
            backIv.setVisibility(View.VISIBLE);
        } else {
            backIv.setVisibility(View.GONE);
        }
    }


    protected void setTitleTv(int title) {
        if (titleTv != null) {
            titleTv.setText(getResources().getString(title));
        }
    }


    protected void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);//该action bar应该被用作应用的 action bar的活动
        mAb = getSupportActionBar();//这个方法的界面检索操作栏
        mAb.setHomeAsUpIndicator(R.mipmap.back_icon);
        mAb.setDisplayHomeAsUpEnabled(true);//显示返回标识
    }

    /**
     * Works on mAb, so call it only after setToolbar() has found a toolbar.
     */
    protected void setBackable(boolean isBackable) {//开启或关闭返回标识
        if (isBackable) {
            mAb.setHomeAsUpIndicator(R.mipmap.back_icon);
            mAb.setDisplayHomeAsUpEnabled(true);
        } else {
            mAb.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is released after the framework's own teardown, and
        // a progress dialog still showing goes with the window.
        unregisterReceiver();
        mProgressDialog.dismiss();
    }

    /**
     * true selects the dark title text and the select_ico_back icon; false turns the right text
     * white.
     */
    protected abstract boolean lightTheme();

    /**
     * Layout resource id; any value of 0 or less leaves the layout to the annotation.
     */
    protected abstract int getContentViewId();

    /**
     * Called at the very end of onCreate, after views, dialogs and the receiver exist.
     */
    protected abstract void init();

    /**
     * String resource id for the header title; 0 keeps the layout's own text.
     */
    protected abstract int getTitleStringId();

    /**
     * Closes any dialog already showing, then shows a new dialog built from mAlertDialog. The
     * builder is then replaced, so the next caller starts from an empty configuration.
     */
    public void showAlertDialog() {
        if (!mContext.isFinishing()) {
            if (mDialog!=null){
                if (mDialog.isShowing()){
                    mDialog.dismiss();
                }
                mDialog=mAlertDialog.show();
                LogUtil.e(TAG,"mqtt showAlertDialog  show ");
                mAlertDialog=new AlertDialog.Builder(this);
            }
        }
    }

    public void dismissAlertDialog() {
        if (!mContext.isFinishing()) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }


    /**
     * Hides the soft keyboard only when the given view holds focus; a null or unfocused view does
     * nothing.
     */
    public void hintKbOne(View view) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                android.content.Context.INPUT_METHOD_SERVICE);
        if (view != null&&view.isFocused()){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            LogUtil.d(TAG, "hintKbOne");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Toolbar up arrow: pops one fragment back-stack entry if there is one, e.g. 2 entries
            // become 1, and otherwise finishes the activity.
            case android.R.id.home:
                //返回事件：有Fragment回退栈时先出栈，否则关闭页面
                int entryCount = getSupportFragmentManager().getBackStackEntryCount();
                if (entryCount > 0) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                } else {
                    finish();
                    // Returns false after finishing, even though the event was acted on.
                    return false;
                }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition: no_change is the enter animation and out_right the
        // exit animation of this activity.
        overridePendingTransition(R.anim.no_change, R.anim.out_right);
    }

    /**
     * Hides every item of the captured menu; showEditMenu() below makes them all visible again.
     */
    public void hiddenEditMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(false);
            }
        }
    }

    void showEditMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(true);
            }
        }
    }


    /**
     * Does nothing if the dialog is already showing or the activity is finishing. The dialog shows
     * the loding string, closes with back but not with an outside touch, and any exception from
     * show() is printed.
     */
    public void showProgressDialog() {
        if (mProgressDialog!=null&&!mProgressDialog.isShowing()){
            if (!mContext.isFinishing()) {
                mProgressDialog.setMessage(getResources().getString(R.string.loding));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(true);
                try {
                    mProgressDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }


    protected void showProgressDialog(String message){
        if (mProgressDialog!=null&&!mProgressDialog.isShowing()){
            if (!mContext.isFinishing()) {
                // A null or empty message falls back to the default loading text.
                if (TextUtils.isEmpty(message)){
                    showProgressDialog();
                }else {
                    mProgressDialog.setMessage(message);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setCancelable(true);
                    try {
                        mProgressDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


            }
        }
    }

    public void dismissProgressDialog(){
        // Dismisses only while the activity is not finishing.
        if (mProgressDialog!=null&&!mContext.isFinishing()){
            if (mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }
    }

    private void registerReceiver() {
        // Listens for the platform connectivity-change broadcast; each onCreate creates a new
        // receiver instance.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new ConnectionChangeReceiver();
        registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    public void showError(String errorMsg) {
        // Long Snackbar anchored on the window's android.R.id.content view.
        SnackbarUtils.Long(getWindow().getDecorView().findViewById(android.R.id.content), errorMsg).show();
    }


}
