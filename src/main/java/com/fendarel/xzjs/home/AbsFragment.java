/*
 * Base fragment for the app's screens. onAttach builds the root view once, from getViewId's layout
 * or else from getRootView. onCreateView stores the host activity in mContext, creates the dialogs
 * and returns that view. On the first view creation, onViewCreated points an optional back button
 * at finishing the activity and calls the subclass's init(). The dialog helpers act only while the
 * host activity is alive, and the dialog fields stay null until onCreateView runs.
 */
package com.fendarel.xzjs.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.fendarel.xzjs.R;

public abstract class AbsFragment extends Fragment{
    protected Activity mContext;
    public View view;
    protected boolean isInited;
    protected ProgressDialog mProgressDialog;
    protected AlertDialog mDialog;
    protected AlertDialog.Builder mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts the root to ViewGroup, so a subclass whose root view is not a ViewGroup gets a
     * ClassCastException here.
     */
    @Override
    public ViewGroup getView() {
        return (ViewGroup) super.getView();
    }

    protected int getViewId(){
        return 0;
    }

    /**
     * @param context
     * @return root view of fragment
     */
    protected View getRootView(Context context){
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mProgressDialog = new ProgressDialog(getActivity());
        mAlertDialog = new AlertDialog.Builder(getActivity());
        // mDialog starts as a dialog created from the fresh builder, so showAlertDialog's null
        // check passes; showAlertDialog later replaces it.
        mDialog = mAlertDialog.create();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // view is built only while still null, so a fragment that is attached again keeps and
        // returns the same view object.
        if (view == null) {
            if (getViewId() == 0) {
                view = getRootView(activity);
            } else {
                view = View.inflate(activity, getViewId(), null);
            }
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * init event and data
     */
    protected abstract void init();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isInited lives on the instance, not the view, so the back button and init() are set up
        // only for the first view this fragment creates.
        if (!isInited) {
            isInited = true;
            // The back button is looked up in the fragment's own view. If no such view exists,
            // nothing is wired.
            final View ivBack=view.findViewById(R.id.iv_title_back);
            if (ivBack!=null) {
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.finish();
                    }
                });
            }
            init();
        }
    }

    protected void showProgressDialog(){
        // Shows only when not already showing and the host activity is neither finishing nor
        // destroyed; a failure from show() is printed and swallowed so the caller carries on.
        if (mProgressDialog!=null&&!mProgressDialog.isShowing()&&mContext !=null&&!mContext .isFinishing()&&!mContext .isDestroyed()) {
            mProgressDialog.setMessage(getResources().getString(R.string.loding));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            try {
                mProgressDialog.show();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
    protected void dismissProgressDialog(){
        if (mProgressDialog!=null&&mProgressDialog.isShowing()&&mContext !=null&&!mContext .isFinishing()&&!mContext .isDestroyed()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示提示框
     */
    public void showAlertDialog() {
        // Any dialog already on screen is dismissed first, then whatever was set on the builder is
        // shown and becomes the new mDialog.
        if (getActivity() != null && !getActivity().isDestroyed() && !mContext.isFinishing() && mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = mAlertDialog.show();
            // A fresh builder replaces the used one, so settings from this dialog do not carry
            // into the next.
            mAlertDialog = new AlertDialog.Builder(getActivity());
        }
    }
    public void dismissAlertDialog() {
        if (getActivity() != null && !getActivity().isDestroyed() && !mContext.isFinishing() && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
