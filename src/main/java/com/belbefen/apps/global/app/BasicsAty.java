package com.belbefen.apps.global.app;

import cn.talnelor.android.app.atys.Aty;

/**
 * <p/>抽象Activity
 */
public abstract class BasicsAty extends Aty {

}
