/*
 * The two shops a product can lead to; CommodityBean stores the constant's name as text.
 */
package com.fendarel.xzjs.bean;

/**
 * 商品跳转的商城
 */
public enum RedirectShopEnum {
    TAOBAO,
    JD
}
