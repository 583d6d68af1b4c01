package com.belvabex.neighbours.main.topic.bean;

/**
 * A topic of the neighbours circle, as a page names it to open its list.
 */
public class NeighboursTopicBean {
    private int subCode;
    private String topicType;
    private String topicTitle;
    private String topicId;
    private int subTopicType;

    public int getSubCode() { return subCode; }
    public String getTopicType() { return topicType; }
    public String getTopicTitle() { return topicTitle; }
    public String getTopicId() { return topicId; }
    public int getSubTopicType() { return subTopicType; }
}
