/*
 * Declares the single doRegister action for a registration presenter.
 */
package com.fendarel.xzjs.usercenter.register;

/**
 * Only one action, doRegister, with no arguments or result.
 */
public interface IRegisterPresenter {

    void doRegister();

}
