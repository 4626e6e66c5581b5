package com.belbefen.apps.global.app;

import cn.talnelor.android.app.fgmts.initalize.InitalizeFgmt;

/**
 * 预加载、惰性加载同时涵盖Fragment
 */
public abstract class BasicsInitializeFgmt extends InitalizeFgmt {

}
