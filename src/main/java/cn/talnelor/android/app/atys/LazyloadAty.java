/*
 * Empty subclass of Aty that adds no behavior of its own.
 */
package cn.talnelor.android.app.atys;

public class LazyloadAty extends Aty {
}
