/*
 * Groups the shapes of two replies under DataBean. getSite gives a DataBean whose buwei list holds
 * positions. DiyProgramActivity parses it and uses each BuweiBean's name, nameFlag, pasteimg and
 * symptoms. getRanking gives a list of FangAnBean, which ProgramPresenter parses. The outer class
 * holds nothing itself.
 */
package com.fendarel.xzjs.massager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Positions of the massager (getSite) and the ranking of programs by position (getRanking).
 */
public class ProgramBean {

    public static class DataBean {
        private String detail;
        /**
         * The order of this list is the order in which positions appear in DiyProgramActivity's
         * position chooser.
         */
        private List<BuweiBean> buwei;

        public String getDetail() {
            return detail;
        }

        public List<BuweiBean> getBuwei() {
            return buwei;
        }

        public static class BuweiBean implements Serializable {
            private int id;
            private String name;
            /**
             * Held as text, though DiyProgramActivity parses it with Integer.parseInt into the int
             * it sends as "POSITION".
             */
            private String nameFlag;
            private String firstPic;
            /**
             * imgRes and pasteimgRes are resource ids without setters; they stay 0 unless a parser
             * finds them in the reply.
             */
            private int imgRes;
            private String pasteimg;
            private int pasteimgRes;
            private String symptoms;
            private String describe;
            /**
             * The position's symptom entries, each with a title and a description; SiteTypeAdapter
             * shows one row per entry.
             */
            private List<ZzlistBean> zzlist;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNameFlag() {
                return nameFlag;
            }

            public String getFirstPic() {
                return firstPic;
            }

            public int getImgRes() {
                return imgRes;
            }

            public String getPasteimg() {
                return pasteimg;
            }

            public int getPasteimgRes() {
                return pasteimgRes;
            }

            public String getSymptoms() {
                return symptoms;
            }

            public String getDescribe() {
                return describe;
            }

            public List<ZzlistBean> getZzlist() {
                return zzlist;
            }

            public static class ZzlistBean implements Serializable {
                private String title;
                private String describe;

                public String getTitle() {
                    return title;
                }

                public String getDescribe() {
                    return describe;
                }
            }
        }

        public static class FangAnBean {
            private int count;
            private String name;
            private String picUrl;
            private String nameFlag;

            public int getCount() {
                return count;
            }

            public String getName() {
                return name;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getNameFlag() {
                return nameFlag;
            }
        }
    }
}
