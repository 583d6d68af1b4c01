/*
 * Nests the way the ad-slot response does. dataList holds entries, each entry's patternVList holds
 * pictures, and each picture carries one picUrl.
 */
package com.wi.share.guangfa.purse.entity;

import java.util.List;

/** An ad slot: its entries, each with its pictures. */
public class AdvBean {
    private List<Data> dataList;

    public List<Data> getDataList() { return dataList; }

    public static class Data {
        private List<Pattern> patternVList;

        public List<Pattern> getPatternVList() { return patternVList; }
    }

    public static class Pattern {
        private String picUrl;

        public String getPicUrl() { return picUrl; }
    }
}
