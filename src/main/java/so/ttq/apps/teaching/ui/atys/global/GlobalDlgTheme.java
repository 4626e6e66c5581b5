/*
 * Maps integer theme constants to the dialog fragment classes that GlobalDlgAty instantiates.
 */
package so.ttq.apps.teaching.ui.atys.global;

import so.ttq.apps.teaching.ui.atys.global.impl.InValidTokenDlg;

public final class GlobalDlgTheme {
    public @interface ThemeDef {}
    public static final int INVALID_TOKEN = 1;

    private GlobalDlgTheme() {}

    static class Factory {
        /**
         * Returns null for every value except INVALID_TOKEN, including 0.
         */
        static Class get(@ThemeDef int theme) {
            switch (theme) {
                case INVALID_TOKEN:
                    return InValidTokenDlg.class;
                default:
                    return null;
            }
        }
    }
}
