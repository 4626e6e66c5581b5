package com.belbefen.apps.global.app;

import cn.talnelor.android.app.fgmts.Fgmt;

/**
 * <p/>普通的Fragment
 */
public abstract class BasicsFgmt extends Fgmt {
}
