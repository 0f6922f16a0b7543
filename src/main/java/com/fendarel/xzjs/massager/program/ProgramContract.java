package com.fendarel.xzjs.massager.program;

import com.fendarel.xzjs.massager.model.ProgramBean;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

import java.util.List;

public interface ProgramContract {

    interface View extends BaseView<Presenter> {

        void showRanking(List<ProgramBean.DataBean.FangAnBean> list);
    }


    interface Presenter extends BasePresenter {
        /**
         * Loads the ranking of the second tab; ProgramActivity loads the positions itself.
         */
        void initData();

        void onTabChange();
    }
}
