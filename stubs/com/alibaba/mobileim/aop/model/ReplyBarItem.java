// Stand-in for Alibaba OpenIM's chat reply bar item.
package com.alibaba.mobileim.aop.model;

import android.view.View;

public class ReplyBarItem {
    private int itemId;
    private int imageRes;
    private String label;
    private boolean needHide;
    private View.OnClickListener listener;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setItemLabel(String label) {
        this.label = label;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    public void setOnClicklistener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public View.OnClickListener getOnClicklistener() {
        return listener;
    }
}
