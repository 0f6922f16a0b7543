package com.fendarel.xzjs.bean;

/**
 * A program row of ProgramAdapter: title, description and whether it is the selected one.
 */
public class ProgramBean {
    private String title;
    private String desc;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isCheck() {
        return check;
    }
}
