/*
 * Declares an abstract subclass of BasicsDlgFgmt that adds no members of its own.
 */
package so.ttq.apps.teaching;

import com.belbefen.apps.global.app.BasicsDlgFgmt;

public abstract class AppDlgFgmt extends BasicsDlgFgmt {
}
