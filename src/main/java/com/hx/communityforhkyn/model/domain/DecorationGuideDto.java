/*
 * Holds the notice content as one string, passed unchanged between setter and getter.
 */
package com.hx.communityforhkyn.model.domain;

/** The decoration notice (HTML). */
public class DecorationGuideDto {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
