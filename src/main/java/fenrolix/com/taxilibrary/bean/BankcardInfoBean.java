/*
 * Groups two empty nested types, BankCard and DataBean, for bank card data.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 银行卡信息：列表项 BankCard，绑卡时提交的 DataBean
 */
public class BankcardInfoBean {

    public static class BankCard {
    }

    public static class DataBean {
    }
}
