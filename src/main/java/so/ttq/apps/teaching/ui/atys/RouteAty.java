package so.ttq.apps.teaching.ui.atys;

import cn.talnelor.android.app.atys.Aty;

/**
 * Extends Aty directly rather than AppAty, and adds nothing of its own.
 */
public class RouteAty extends Aty {

}
