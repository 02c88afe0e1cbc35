// Stand-in for Alibaba OpenIM's alert parameters (a type only).
package com.alibaba.mobileim.fundamental.widget;

public interface IYWAlertParams {
}
