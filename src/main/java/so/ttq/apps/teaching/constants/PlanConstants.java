/*
 * Integer codes for the matching plan, with helpers that test a code or map it to a localized
 * label; the codes are 0, 1, 2 and 4, so 3 or any other value counts as undefined.
 */
package so.ttq.apps.teaching.constants;

import android.content.res.Resources;

import so.ttq.apps.teaching.R;

public abstract class PlanConstants {
    public static final int PLAN_NONE = 0; // 未进行泵卡匹配
    public static final int PLAN_PUMP = 1; // 泵卡匹配
    public static final int PLAN_BEFORE_THE_MEAL_PLUS_BASIC = 2; // 饭前加基础
    public static final int PLAN_PREMIX = 4; // 两次精灵方案

    private PlanConstants() {}

    /**
     * Looks the label up in the given Resources; a code outside the four plans, such as 3, gets
     * the app_plan_undefined string.
     */
    public static String value2String(Resources resources, int value) {
        switch (value) {
            case PLAN_NONE:
                return resources.getString(R.string.app_plan_none);
            case PLAN_PUMP:
                return resources.getString(R.string.app_plan_pump);
            case PLAN_BEFORE_THE_MEAL_PLUS_BASIC:
                return resources.getString(R.string.app_plan_before_the_meal_plue_basic);
            case PLAN_PREMIX:
                return resources.getString(R.string.app_plan_premix);
            default:
                return resources.getString(R.string.app_plan_undefined);
        }
    }

    /**
     * True only when the value matches none of the four predicates below, so it agrees with
     * value2String's default branch on which codes are unknown.
     */
    public static boolean isUndefined(final int plan) {
        return !(isNone(plan) || isPump(plan) || isBeforeTheMeal(plan) || isPlanPremix(plan));
    }

    public static boolean isNone(final int plan) {
        return plan == PLAN_NONE;
    }

    public static boolean isPump(final int plan) {
        return plan == PLAN_PUMP;
    }

    public static boolean isBeforeTheMeal(final int plan) {
        return plan == PLAN_BEFORE_THE_MEAL_PLUS_BASIC;
    }

    public static boolean isPlanPremix(final int plan) {
        return plan == PLAN_PREMIX;
    }
}
