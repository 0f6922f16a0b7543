/*
 * Data holder for one shop product. It carries the id and name, the price and discount price as
 * text, the sales count, an image address and where a tap leads. redirect holds the name of a
 * RedirectShopEnum constant and redirectId holds the product link. toString prints only id, name
 * and redirect.
 */
package com.fendarel.xzjs.bean;

/**
 * 商城商品
 */
public class CommodityBean {
    private int id;
    private String name;
    /**
     * Kept as text, so nothing is rounded or parsed here; any arithmetic needs a parse first.
     */
    private String price;
    private String discountPrice;
    private int sales;
    private String imgUrl;
    /**
     * RedirectShopEnum 的名字：TAOBAO 或 JD
     */
    private String redirect;
    /**
     * 商品链接
     */
    private String redirectId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getRedirectId() {
        return redirectId;
    }

    public void setRedirectId(String redirectId) {
        this.redirectId = redirectId;
    }

    /**
     * Debug text such as CommodityBean{id=7, name='Tea', redirect='JD'}; prices, sales and links
     * are left out.
     */
    @Override
    public String toString() {
        return "CommodityBean{id=" + id + ", name='" + name + "', redirect='" + redirect + "'}";
    }
}
