/*
 * Tests of the cure-plan screen for three seeded members: 2001 on a pump, 2002 on meal plus basal
 * with one injection, 2003 on premix with two. The first reaches the plan from the patient
 * profile; the second builds it straight from its intent. waitPlan polls until the plan subtitle
 * holds text, taken as the sign the plan has loaded, and the tests then check subtitles and which
 * rows are visible.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.atys.CurePlanAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cure plan, opened from the profile, for each insulin plan and number of injections.
 */
@RunWith(RobolectricTestRunner.class)
public class CurePlanTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
        // Every test here starts logged in.
        TestHost.storeLogin("13800000001", "123456");
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity aty, int id) {
        // Checks only the view's own visibility, not its parents', so a VISIBLE row inside a
        // hidden parent still counts as shown.
        return aty.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static CurePlanAty waitPlan(CurePlanAty plan) {
        // The null check comes first so the text is not read before the layout holds the view; a
        // non-empty subtitle marks the loaded plan.
        TestHost.waitUntil("the plan", () -> plan.findViewById(R.id.app_cureplan_insulinplan_subtitle_tv) != null
                && text(plan, R.id.app_cureplan_insulinplan_subtitle_tv).length() > 0);
        return plan;
    }

    private static CurePlanAty open(long memberId) {
        // Skips the profile and opens the plan of the given member directly.
        return waitPlan(Robolectric.buildActivity(CurePlanAty.class, CurePlanAty.enterIntent(memberId)).setup().get());
    }

    @Test
    public void profileOpensThePumpPlanOfThePatient() {
        // The last argument 0 opens the profile page, as 2 opens the service logs in
        // ServiceLogTest.
        ContactActionsAty aty = Robolectric.buildActivity(ContactActionsAty.class,
                ContactActionsAty.enterIntent(2001, 101, 501, "小雨", null, 0)).setup().get();
        TestHost.waitUntil("the profile", () -> aty.findViewById(R.id.app_profile_plan_click) != null);
        aty.findViewById(R.id.app_profile_plan_click).performClick();
        // follow takes the CurePlanAty the click started, then waits for its plan.
        CurePlanAty plan = waitPlan(TestHost.follow(aty));

        assertEquals("胰岛素泵", text(plan, R.id.app_cureplan_insulinplan_subtitle_tv));
        assertEquals("14.6U", text(plan, R.id.app_cureplan_pump_baserate_total_subtitle_tv));
        assertEquals("门冬胰岛素", text(plan, R.id.app_cureplan_pump_base_subtitle_tv));
        assertEquals("4U", text(plan, R.id.app_cureplan_breakfast_dosage_insulin_subtitle_tv));
        assertTrue(shown(plan, R.id.app_cureplan_pump_base_click));
        // A pump has no injections.
        for (int id : new int[]{R.id.app_cureplan_injection_megadose_click, R.id.app_cureplan_premix_base_click,
                R.id.app_cureplan_injection_insulin_count_click, R.id.app_cureplan_injection_insulin_time_click,
                R.id.app_cureplan_injection_insulin_1time_click}) {
            // Each injection or premix row must be hidden for a pump.
            assertFalse(shown(plan, id));
        }
    }

    @Test
    public void mealPlusBasalWithOneInjectionAndPremixWithTwo() {
        CurePlanAty basal = open(2002);
        assertEquals("餐前加基础注射", text(basal, R.id.app_cureplan_insulinplan_subtitle_tv));
        assertEquals("门冬胰岛素,赖脯胰岛素", text(basal, R.id.app_cureplan_injection_megadose_subtitle_tv));
        assertEquals("甘精胰岛素", text(basal, R.id.app_cureplan_injection_base_subtitle_tv));
        assertEquals("1次", text(basal, R.id.app_cureplan_injection_insulin_count_subtitle_tv));
        // With one injection the single time row is shown and holds 22:00.
        assertTrue(shown(basal, R.id.app_cureplan_injection_insulin_time_click));
        assertEquals("22:00", text(basal, R.id.app_cureplan_injection_insulin_time_subtitle_tv));
        assertEquals("16U", text(basal, R.id.app_cureplan_injection_insulin_dosage_subtitle_tv));
        // The row for a first time of several stays hidden when there is only one injection.
        assertFalse(shown(basal, R.id.app_cureplan_injection_insulin_1time_click));
        assertFalse(shown(basal, R.id.app_cureplan_pump_base_click));
        assertEquals("二甲双胍 0.5g 每日两次", text(basal, R.id.app_cureplan_oral_subtitle_tv));

        CurePlanAty premix = open(2003);
        assertEquals("预混胰岛素注射", text(premix, R.id.app_cureplan_insulinplan_subtitle_tv));
        assertEquals("门冬胰岛素30", text(premix, R.id.app_cureplan_premix_base_subtitle_tv));
        // Premix hides the meal dosage rows and the single time row, and shows one time and dosage
        // row per injection instead.
        assertFalse(shown(premix, R.id.app_cureplan_breakfast_dosage_insulin_click));
        assertFalse(shown(premix, R.id.app_cureplan_injection_insulin_time_click));
        assertEquals("预混胰岛素每日注射次数", text(premix, R.id.app_cureplan_injection_insulin_count_title_tv));
        assertEquals("2次", text(premix, R.id.app_cureplan_injection_insulin_count_subtitle_tv));
        assertEquals("第二次预混注射时间", text(premix, R.id.app_cureplan_injection_insulin_2time_title_tv));
        // With two injections the "1time" row holds the first time, 07:00, and the "2" rows the
        // second time and dose.
        assertEquals("07:00", text(premix, R.id.app_cureplan_injection_insulin_1time_subtitle_tv));
        assertEquals("10U", text(premix, R.id.app_cureplan_injection_insulin_2dosage_subtitle_tv));
        assertTrue(shown(premix, R.id.app_cureplan_injection_insulin_2dosage_click));
    }
}
