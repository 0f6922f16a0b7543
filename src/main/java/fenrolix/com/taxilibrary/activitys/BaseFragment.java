/*
 * Base class for the platform android.app.Fragment screens. onCreateView inflates
 * getContentViewId(), styles the optional header views in the same way as BaseActivity, binds
 * ButterKnife and builds the dialogs for the host activity, then hands the root view to
 * initView(). The progress and alert helpers check that the host activity exists and is neither
 * finishing nor destroyed before touching a dialog. The ButterKnife binding is released in
 * onDestroyView.
 */
package fenrolix.com.taxilibrary.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.utils.SnackbarUtils;

/**
 * 功能: Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Host activity, set in onCreateView after binding; it is null before that, which the progress
     * helpers check.
     */
    protected Activity mContext;
    protected View mRootView;
    protected TextView rightTv;
    private TextView titleTv;
    protected ImageView backIv;
    protected ImageView rightIv;
    private RelativeLayout headRl;
    protected  ProgressDialog mProgressDialog;
    protected AlertDialog.Builder mAlertDialog;
    protected AlertDialog mDialog;

    /**
     * Binding created in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    protected abstract int getContentViewId();

    protected abstract void initView(View rootView);

    protected abstract int getTitleStringId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager attaches the view.
        mRootView = inflater.inflate(getContentViewId(), container, false);

        titleTv = mRootView.findViewById(R.id.tv_title);
        rightTv = mRootView.findViewById(R.id.tv_right);
        backIv = mRootView.findViewById(R.id.iv_back);
        rightIv = mRootView.findViewById(R.id.iv_right);
        headRl=mRootView.findViewById(R.id.rl_head_bg);
        // Same header rules as BaseActivity; in the light theme the header background is also set
        // to white.
        if (titleTv!=null){
            int titleStringId = getTitleStringId();
            if (titleStringId!=0){
                titleTv.setText(getResources().getString(getTitleStringId()));
            }

            if (lightTheme()){
                titleTv.setTextColor(Color.parseColor("#FF333333"));
            }
        }


        if (backIv!=null){
            if (lightTheme()){
                backIv.setImageResource(R.drawable.select_ico_back);
            }
            // Finishes the host activity, or does nothing when the fragment is detached.
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity()!=null){
                        getActivity().finish();
                    }
                }
            });
        }

        if (rightTv!=null){
            if (!lightTheme())
                rightTv.setTextColor(Color.WHITE);
        }

        if (headRl!=null){
            if (lightTheme()){
                headRl.setBackgroundColor(Color.WHITE);
            }
        }

        unbinder=ButterKnife.bind(this, mRootView);
        // The dialogs are bound to the activity the fragment is attached to at this point.
        mContext=getActivity();
        mProgressDialog=new ProgressDialog(getActivity());
        mAlertDialog = new AlertDialog.Builder(getActivity());
        mDialog = mAlertDialog.create();

        // Called last, so subclasses see the bound views and the ready dialogs.
        initView(mRootView);
        return mRootView;
    }

    protected abstract boolean lightTheme();

    protected void visiableBackIcon(boolean visiable){
        if (backIv==null){
            return;
        }
        if (visiable){
            backIv.setVisibility(View.VISIBLE);
        }else {
            backIv.setVisibility(View.GONE);
        }
    }



    protected void setTitle(int title) {
        if (titleTv!=null){
            titleTv.setText(getResources().getString(title));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Aliases for the progress dialog helpers below.
     */
    public void showProgress(){
        showProgressDialog();
    }

    public void dismissProgress(){
        dismissProgressDialog();
    }

    public void showProgressDialog(){
        // If the resource lookup fails, the message stays empty and the overload below shows
        // nothing.
        String loading="";
        try {
            loading=getResources().getString(R.string.loding);
        }catch (Exception e){
            e.printStackTrace();
        }
        showProgressDialog(loading);
    }
    /**
     * Builds a new dialog on each call, separate from mDialog. Its OK button dismisses it and then
     * calls onTipDismiss().
     */
    public void showTipDialog(String msg){
        AlertDialog tipDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onTipDismiss();
                    }
                }).create();
        tipDialog.show();
    }
    /**
     * Empty hook for subclasses that need to react after the tip dialog is closed.
     */
    public void onTipDismiss() {

    }
    public void showProgressDialog(String loading){
        // A null or empty message returns without showing anything.
        if (TextUtils.isEmpty(loading)){
            return;
        }
        if (mProgressDialog!=null&&!mProgressDialog.isShowing()){
            // Shows only when the host activity is set and is neither finishing nor destroyed;
            // cancellable by back but not by an outside touch.
            if (mContext!=null&&!mContext.isFinishing()&&!mContext.isDestroyed()){
                mProgressDialog.setMessage(loading);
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

    public void dismissProgressDialog(){
        if (mProgressDialog!=null){
            if (mProgressDialog.isShowing()){
                // A showing dialog is left open if the host activity is already finishing or
                // destroyed.
                if (mContext!=null&&!mContext.isFinishing()&&!mContext.isDestroyed()){
                    mProgressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Same flow as BaseActivity.showAlertDialog: close any dialog showing, show one built from the
     * builder, then start a fresh builder.
     */
    public void showAlertDialog() {
        if (getActivity()!=null&&!getActivity().isDestroyed()&&!mContext.isFinishing()){
            if (mDialog!=null){
                if (mDialog.isShowing()){
                    mDialog.dismiss();
                }
                mDialog=mAlertDialog.show();
                mAlertDialog=new AlertDialog.Builder(getActivity());
            }
        }
    }

    public void dismissAlertDialog() {
        if (getActivity()!=null&&!getActivity().isDestroyed()&&!mContext.isFinishing()){
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
    public void showError(String errorMsg) {
        // Anchors a long Snackbar on the topmost view of the hierarchy that contains this
        // fragment's root.
        SnackbarUtils.Long(mRootView.getRootView(), errorMsg).show();
    }
}
