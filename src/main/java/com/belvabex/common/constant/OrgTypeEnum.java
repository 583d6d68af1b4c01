package com.belvabex.common.constant;

/**
 * The kinds of organisation, by the id of their first-level tag: "1" a company, "2" a family
 * (house); any other id is an organisation in general.
 */
public enum OrgTypeEnum {
    Company("1", "企业"),
    Family("2", "家庭"),
    Organization("", "组织");

    private final String tagId;
    private final String name;

    OrgTypeEnum(String tagId, String name) {
        this.tagId = tagId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static OrgTypeEnum getEnum(String tagId) {
        for (OrgTypeEnum type : values()) {
            if (type.tagId.equals(tagId)) {
                return type;
            }
        }
        return Organization;
    }
}
