/*
 * Application-level base type for fragments, adding nothing to BasicsFgmt.
 */
package so.ttq.apps.teaching.ui.fgmts;

import com.belbefen.apps.global.app.BasicsFgmt;

public abstract class AppFgmt extends BasicsFgmt {

}
