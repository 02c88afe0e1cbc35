// Stand-in for Alibaba OpenIM's customisation hook point (constructor argument of the customisers).
package com.alibaba.mobileim.aop;

public class Pointcut {
}
