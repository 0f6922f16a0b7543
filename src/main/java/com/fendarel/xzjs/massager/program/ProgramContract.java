package com.fendarel.xzjs.massager.program;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public interface ProgramContract {

    interface View extends BaseView<Presenter> {

    }


    interface Presenter extends BasePresenter {
        /**
         * Declared for the presenter; ProgramActivity loads its data itself.
         */
        void initData();

        void onTabChange();
    }
}
