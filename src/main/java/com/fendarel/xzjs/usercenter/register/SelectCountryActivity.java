/*
 * Lets the user pick a country or region from a bottom popup list and chooses the login path from
 * it. Each Country entry carries a tag that is copied into selectId when its row is tapped. The
 * next button stores the chosen name in DeviceInfo, and a tag of 0 sets DeviceInfo type 0 and
 * opens LoginActivity. Tags 1 and 2 both set type 1 and open OtherLoginActivity. Before any tap,
 * the china string with tag 0 is the selection.
 */
package com.fendarel.xzjs.usercenter.register;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.LoginActivity;
import com.fendarel.xzjs.usercenter.login.OtherLoginActivity;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseActivity {

    private PopupWindow popupWindow;
    private TextView tvSelect;
    private ListView listView;
    /**
     * Starts as the china string so that pressing next without opening the popup behaves like
     * choosing the tag 0 entry.
     */
    private String selectCountry;
    private int selectId = 0; //0 国内 1 越南 2国外
    /**
     * Filled once by initCountries(); a list position is used directly as an index here.
     */
    private List<Country> countries = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_country;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.login;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        selectCountry = mContext.getResources().getString(R.string.china);
        initPopup();

        tvSelect = findViewById(R.id.tv_select);
        // The popup spans the full width and sits at the bottom of the view with id main.
        tvSelect.setOnClickListener(v -> popupWindow.showAtLocation((View) mContext.findViewById(R.id.main), Gravity.BOTTOM, 0, 0));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            DeviceInfo.getInstance();
            DeviceInfo.setCountry(selectCountry);
            // Worked example: tapping the vietnam row sets selectId to 1, so type 1 is stored and
            // OtherLoginActivity opens; american (tag 2) takes the same branch.
            if (selectId == 0) {
                DeviceInfo.setType(0);
                startLogin(mContext);
            } else {
                DeviceInfo.setType(1);
                startActivity(new Intent(mContext, OtherLoginActivity.class));
            }
        });
    }

    private void startLogin(BaseActivity mContext) {
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Shared by the cancel text; it only closes the popup and leaves the current selection as it
     * was.
     */
    View.OnClickListener selectListener = view -> popupWindow.dismiss();

    private void initPopup() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_country, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = view.findViewById(R.id.listview);
        view.findViewById(R.id.tv_cancel).setOnClickListener(selectListener);
        // The list must be filled before the adapter is attached, because getCount() reads
        // countries.size().
        initCountries();

        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes countries directly, which works because getView draws
                // row i from the same index.
                selectCountry = countries.get(i).getName();
                tvSelect.setText(selectCountry);
                selectId = countries.get(i).getTag();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Appends to countries instead of replacing it, so it relies on being called once per
     * activity.
     */
    private void initCountries() {

        // Only the order changes with MyApplication.language: china comes first for 1 or 2 and
        // american first otherwise. Every entry keeps the same tag in both lists.
        if (MyApplication.language == 1 || MyApplication.language == 2) {
            countries.add(new Country(getResources().getString(R.string.china), 0));
            countries.add(new Country(getResources().getString(R.string.american), 2));
            countries.add(new Country(getResources().getString(R.string.europe), 2));
            countries.add(new Country(getResources().getString(R.string.indonesia), 2));
            countries.add(new Country(getResources().getString(R.string.malaysia), 2));
            countries.add(new Country(getResources().getString(R.string.vietnam), 1));
            countries.add(new Country(getResources().getString(R.string.other), 2));
        } else {
            countries.add(new Country(getResources().getString(R.string.american), 2));
            countries.add(new Country(getResources().getString(R.string.china), 0));//国内
            countries.add(new Country(getResources().getString(R.string.europe), 2));
            countries.add(new Country(getResources().getString(R.string.indonesia), 2));
            countries.add(new Country(getResources().getString(R.string.malaysia), 2));
            countries.add(new Country(getResources().getString(R.string.vietnam), 1));
            countries.add(new Country(getResources().getString(R.string.other), 2));
        }


    }

    /**
     * Rows come straight from countries; getItem and getItemId are not relied on, since the click
     * handler reads countries itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row and sets its text from the entry at the same position.
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_country, viewGroup, false);
            TextView tvCountry = view.findViewById(R.id.tv_country);
            tvCountry.setText(countries.get(i).getName());
            return view;
        }
    }

    /**
     * Pairs a display name with the tag that init() turns into the DeviceInfo type.
     */
    class Country {
        private String name;
        private int tag;

        public Country(String name, int tag) {
            this.name = name;
            this.tag = tag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

}
