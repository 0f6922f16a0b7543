/*
 * Shows a body part's description text from the BuweiBean that newInstance stores in the
 * fragment's arguments. onCreateView inflates the layout and keeps the view references.
 * onViewCreated then reads the bean back and fills the description, leaving it blank for a null
 * bean. The image view is looked up but is not given content here.
 */
package com.fendarel.xzjs.massager.useinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.model.ProgramBean;

public class PositionInfoFragment extends Fragment {
    private ImageView iv;
    private TextView tvDesc;

    /**
     * Keeping the bean in arguments rather than a field means the framework restores it when the
     * fragment is recreated.
     */
    public static PositionInfoFragment newInstance(ProgramBean.DataBean.BuweiBean bean) {

        Bundle args = new Bundle();
        args.putSerializable("POSITION", bean);
        PositionInfoFragment fragment = new PositionInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_info, container, false);
        iv = (ImageView) view.findViewById(R.id.iv_position);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is non-null only for instances built through newInstance.
        ProgramBean.DataBean.BuweiBean bean = (ProgramBean.DataBean.BuweiBean) arguments.getSerializable("POSITION");
        if (bean != null) {
            tvDesc.setText(bean.getDescribe());
        }
    }
}
