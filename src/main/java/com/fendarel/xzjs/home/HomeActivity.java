/*
 * Hosts a shop page, a find page and a mine page in the R.id.tab_content container, and shows the
 * one named by the launching intent's "Index" extra. onCreate sets a translucent status bar, then
 * initView builds the three fragments and adds only the requested one. It finishes the activity
 * when the extra is missing. A later intent sent to this instance goes through onNewIntent, which
 * takes a hide-everything transaction from hideAllFragment and then adds and shows the target
 * page.
 */
package com.fendarel.xzjs.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.StatusBarCompat;
import com.fendarel.xzjs.util.StatusBarUtil;

/**
 * Lint is silenced because hideAllFragment returns a begun transaction that its caller completes
 * and commits.
 */
@SuppressLint("CommitTransaction")
public class HomeActivity extends AppCompatActivity {
    private static final String TAG = "HomeActivity";

    private Activity mContext;

    /**
     * 声明FragmentManager对象实例
     */
    private FragmentManager fragmentManager;
    /**
     * 声明RadioGroup对象实例
     */
    private RadioGroup mTabRg;

    /**
     * 声明Fragment对象实例
     */
    private ShopFragment homeFragment,shopFragment;
    private FindFragment findFragment;
    private MineFragment mineFragment;

    /**
     * 指定当前Fragment的位置,默认为第1个
     */
    private int currentIndex = 0;

    /**
     * 声明RadioButton数组对象实例
     */
    private RadioButton tab_rb[] = new RadioButton[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        mContext = this;
        // Runs before initView, so the per-page StatusBarCompat call made there comes after the
        // translucent setting.
        setStatusBar();
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }


    /**
     * Left empty without calling super, so nothing from a saved bundle is restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same "Index" extra as initView: hides the pages shown so far and shows the asked one.
        currentIndex = intent.getIntExtra("Index", 0);
        super.onNewIntent(intent);
        // Index 0 picks the shop page, 1 the find page, and any other value, including a negative
        // one, the mine page. A missing extra defaults to 0.
        Fragment page = currentIndex == 0 ? shopFragment : currentIndex == 1 ? findFragment : mineFragment;
        FragmentTransaction ft = hideAllFragment();
        // The isAdded check means a page that initView did not add is added here on its first
        // request and never a second time.
        if (!page.isAdded()) ft.add(R.id.tab_content, page);
        ft.show(page).commit();
    }

    /**
     * 初始化Fragment，按Intent中的"Index"显示对应页面，没有则关闭界面
     */
    protected void initView() {
        shopFragment = ShopFragment.newInstance(true);
        findFragment = new FindFragment();
        mineFragment = new MineFragment();
        fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // -1 marks a missing extra, and the activity then finishes without adding a page. Extras
        // 0, 1 and 2 select shop, find and mine and leave currentIndex one higher, so 1 gives 2.
        // Any other value adds nothing but still commits an empty transaction.
        int pageIndex = getIntent().getIntExtra("Index", -1);
        if (pageIndex != -1) {
            switch (pageIndex) {
                case 0:
                    currentIndex = 1;
                    if (shopFragment == null) {
                        shopFragment = ShopFragment.newInstance(true);
                    }
                    ft.add(R.id.tab_content, shopFragment);
                    StatusBarCompat.compat(mContext, Color.BLACK);
                    break;
                case 1:
                    currentIndex = 2;
                    if (findFragment == null) {
                        findFragment = new FindFragment();
                    }
                    ft.add(R.id.tab_content, findFragment);
                    StatusBarCompat.compat(mContext, Color.BLACK);
                    break;
                case 2:
                    currentIndex = 3;
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                    }
                    ft.add(R.id.tab_content, mineFragment);
                    StatusBarCompat.compat(mContext, Color.BLACK);
                    break;
            }
            // Committed once at creation; a later onNewIntent switches the page.
            ft.commit();

        } else {
            finish();
        }

    }

    /**
     * 隐藏Fragment
     */
    private FragmentTransaction hideAllFragment() {
        // Queues a hide for every page fragment that is not null and commits nothing, so the
        // caller must add or show its target and commit.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
        }
        if (shopFragment != null) {
            fragmentTransaction.hide(shopFragment);
        }
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }


        return fragmentTransaction;
    }

    /*
     * 不保存界面状态
     * */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The persistable variant is empty too, so this activity writes nothing to either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogUtil.e("界面onDestroy");
    }


}
