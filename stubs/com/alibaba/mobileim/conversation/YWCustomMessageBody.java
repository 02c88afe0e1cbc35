// Stand-in for Alibaba OpenIM's custom message body.
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody {
    String content;
    String summary;
    int transparentFlag;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTransparentFlag(int transparentFlag) {
        this.transparentFlag = transparentFlag;
    }
}
