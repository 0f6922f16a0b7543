/*
 * Read-only data holder for the usage reply of one position: two lists whose entries are each
 * tagged with a symptom title (zzTitle). FfListBean carries pinlv, qiangdu and two pictures.
 * DwListBean carries a title, a description and one picture. There are no setters or constructors,
 * so the fields are filled only by reflection, for example by a JSON parser.
 */
package com.fendarel.xzjs.bean;

import java.util.List;

/**
 * Use of one position (getSiteSymptomInfo): the methods (ffList) and the acupoints (dwList) by
 * symptom.
 */
public class SiteUsePosBean {
    private List<FfListBean> ffList;
    private List<DwListBean> dwList;

    /**
     * Returns null, not an empty list, when the reply had no ffList; getDwList behaves the same
     * way for dwList.
     */
    public List<FfListBean> getFfList() {
        return ffList;
    }

    public List<DwListBean> getDwList() {
        return dwList;
    }

    public static class FfListBean {
        private String zzTitle;
        private String pinlv;
        private String qiangdu;
        private String firstPic;
        private String secondPic;

        public String getZzTitle() {
            return zzTitle;
        }

        public String getPinlv() {
            return pinlv;
        }

        public String getQiangdu() {
            return qiangdu;
        }

        public String getFirstPic() {
            return firstPic;
        }

        public String getSecondPic() {
            return secondPic;
        }
    }

    public static class DwListBean {
        private String zzTitle;
        private String title;
        private String describe;
        private String firstPic;

        public String getZzTitle() {
            return zzTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getFirstPic() {
            return firstPic;
        }
    }
}
