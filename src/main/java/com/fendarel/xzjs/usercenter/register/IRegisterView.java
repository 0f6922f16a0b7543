/*
 * Empty interface for the registration view; it declares no methods.
 */
package com.fendarel.xzjs.usercenter.register;

/**
 * Declares no methods, so any class can implement it.
 */
public interface IRegisterView {

}
