/*
 * Shows one patient's profile from an activity-scoped PatientProfileViewModel and opens pages
 * related to that patient. onCreateContentView binds every view and click handler, and
 * afterContent fills the views from the profile held in the view model's initialize LiveData, with
 * one show method per field. The info page and the blood-glucose record page need URLs from the
 * view model. When those URLs are not loaded yet, a blocking progress dialog is shown, the URLs
 * are requested, and the click handler runs again once they arrive. The plan page needs only the
 * member id.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;
import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetPatientProfile;
import so.ttq.apps.teaching.apis.net.results.NetUrls;
import so.ttq.apps.teaching.constants.PlanConstants;
import so.ttq.apps.teaching.ui.atys.CurePlanAty;
import so.ttq.apps.teaching.ui.atys.WebAty;
import so.ttq.apps.teaching.viewmoleds.PatientProfileViewModel;

public class PatientProFileFgmt extends AppInitializeFgmt {

    /**
     * Tappable rows that open the info, plan and record pages; their listeners are attached in
     * onCreateContentView.
     */
    private View infoClick;
    private View planClick;
    private View bgRecordClick;

    private ImageView iconImage;
    private TextView nickNameTv;
    private ImageView genderV;
    private TextView ageTv;
    private TextView planTv;
    private TextView heightTv;
    private TextView weightTv;
    private TextView bmiTv;
    private TextView tddTv;
    private TextView basalsTv;
    private TextView avgBasalTv;
    private TextView basalsTddTv;
    private TextView diaTv;
    private TextView breakfastICRTv;
    private TextView lunchICRTv;
    private TextView supperICRTv;
    private TextView isfTv;
    private TextView holdMealBeforeTv;
    private TextView holdMealAfterTv;
    private TextView holdSleepTv;
    private TextView weeHoursTv;

    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so other fragments of the
     * same activity get this same instance.
     */
    private PatientProfileViewModel viewMolde;

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        // Combines a network checker and an object checker, both built from the current context,
        // into one wrapper checker.
        return new InitalizeResultChecker.WrapInitalizeResultChecker(
                new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ObjectInitalizeResultChecker(getContext())
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity rather than to this fragment, so the loaded profile and URLs
        // outlive this fragment's view.
        viewMolde = ViewModelProviders.of(getActivity()).get(PatientProfileViewModel.class);
        setInitalizeViewModel(viewMolde);

    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater) {
        // Inflated with no parent, so the layout root's own layout_ parameters are not applied
        // here.
        View view = layoutInflater.inflate(R.layout.app_fgmt_patient_profile, null);
        infoClick = V.find(view, R.id.app_profile_info_click);
        planClick = V.find(view, R.id.app_profile_plan_click);
        bgRecordClick = V.find(view, R.id.app_profile_bg_records_click);
        iconImage = V.find(view, R.id.app_profile_icon_image);
        nickNameTv = V.find(view, R.id.app_profile_nickname_tv);
        genderV = V.find(view, R.id.app_profile_gender);
        ageTv = V.find(view, R.id.app_profile_age_tv);
        planTv = V.find(view, R.id.app_profile_plan_tv);
        heightTv = V.find(view, R.id.app_profile_height_tv);
        weightTv = V.find(view, R.id.app_profile_weight_tv);
        bmiTv = V.find(view, R.id.app_profile_bmi_tv);
        tddTv = V.find(view, R.id.app_profile_tdd_tv);
        basalsTv = V.find(view, R.id.app_profile_basals_tv);
        avgBasalTv = V.find(view, R.id.app_profile_avg_basal_tv);
        basalsTddTv = V.find(view, R.id.app_profile_basals_tdd_tv);
        diaTv = V.find(view, R.id.app_profile_basals_dia_tv);
        breakfastICRTv = V.find(view, R.id.app_profile_breakfast_icr_tv);
        lunchICRTv = V.find(view, R.id.app_profile_lunch_icr_tv);
        supperICRTv = V.find(view, R.id.app_profile_supper_icr_tv);
        isfTv = V.find(view, R.id.app_profile_isf_tv);
        holdMealBeforeTv = V.find(view, R.id.app_profile_hold_meal_before_tv);
        holdMealAfterTv = V.find(view, R.id.app_profile_hold_meal_after_tv);
        holdSleepTv = V.find(view, R.id.app_profile_hold_sleep_before_tv);
        weeHoursTv = V.find(view, R.id.app_profile_hold_wee_hours_tv);

        // Each row only forwards to its enter method, so calling those methods directly does the
        // same navigation.
        infoClick.setOnClickListener(v -> enterInfo());
        planClick.setOnClickListener(v -> enterPlan());
        bgRecordClick.setOnClickListener(v -> enterBgRecords());
        return view;
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // The initialize LiveData holds the loaded profile as a plain object, so it must be cast;
        // a null value means nothing is loaded, and every view keeps its layout defaults.
        NetPatientProfile profile = (NetPatientProfile) viewMolde.getInitalize().getValue();
        if (profile == null) return;
        // The icon and nickname come from view model getters, while every other field is read from
        // the profile object.
        showIcon(viewMolde.getIconUrl());
        showNickname(viewMolde.getNickname());
        showGender(profile.sex);
        showAge(profile.age);
        showPlan(profile.insulin_plan);
        showHeight(profile.height);
        showWeight(profile.weight);
        showBmi(profile.bmi);
        showTdd(profile.tdd);
        showBasals(profile.basals);
        showAvgBasal(profile.avg_basals);
        showBasalsTdd(profile.basals_division_tdd);
        showDia(profile.insulin_duration_time);
        showBreakfastICR(profile.breakfast_icr);
        showLunchICR(profile.lunch_icr);
        showSupperICR(profile.dinner_icr);

        showISF(profile.insulin_isf);
        showHoldMealBefore(profile.fasting_start, profile.fasting_end);
        showHoldMealAfter(profile.postprandial_start, profile.postprandial_end);
        showHoldSleep(profile.bedtime_start, profile.bedtime_end);
        showWeeHours(profile.before_dawn_start, profile.before_dawn_end);

    }

    /**
     * 显示头像
     *
     * @param url
     */
    public void showIcon(String url) {
        // Glide loads the URL asynchronously into the image view and crops it to a circle; because
        // the request is bound to this fragment, it follows the fragment's lifecycle.
        GlideApp.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .optionalCircleCrop())
                .into(iconImage);
    }

    /**
     * 显示昵称
     *
     * @param nickName
     */
    public void showNickname(String nickName) {
        // Concatenation with a string literal always yields a String, even when nickName is null,
        // so setText never receives null.
        nickName = "" + nickName;
        nickNameTv.setText(nickName);
    }

    /**
     * 设置性别显示
     *
     * @param sex
     */
    public void showGender(int sex) {
        // The sex code becomes the drawable level, so the gender image's drawable, not this code,
        // maps each code to a picture.
        genderV.setImageLevel(sex);
    }

    /**
     * 显示年龄
     *
     * @param age
     */
    public void showAge(int age) {
        // The age is substituted into a format string resource, so the wording and units live in
        // resources.
        String string = getString(R.string.app_proofile_age, age);
        ageTv.setText(string);
    }

    public void showPlan(int planKey) {
        // Turns the numeric plan key into display text through PlanConstants, using this
        // fragment's resources.
        String plan = PlanConstants.value2String(getResources(), planKey);
        planTv.setText(plan);
    }

    public void showHeight(double height) {
        // Height, weight, BMI, TDD, basals and average basal all follow this pattern: the double
        // is formatted through a string resource, so its decimal places come from that resource's
        // format specifier.
        String heightSt = getString(R.string.app_proofile_height, height);
        heightTv.setText(heightSt);
    }

    public void showWeight(double weight) {
        String weightSt = getString(R.string.app_proofile_weight, weight);
        weightTv.setText(weightSt);
    }

    public void showBmi(double bmi) {
        String bmiSt = getString(R.string.app_proofile_bmi, bmi);
        bmiTv.setText(bmiSt);
    }

    public void showTdd(double tdd) {
        String tddSt = getString(R.string.app_profile_tdd_sbutitle, tdd);
        tddTv.setText(tddSt);
    }

    public void showBasals(double basals) {
        String basalsSt = getString(R.string.app_profile_basals_subtitle, basals);
        basalsTv.setText(basalsSt);
    }

    public void showAvgBasal(double avgBasal) {
        String avgBasalSt = getString(R.string.app_profile_avgbasals_subtitle, avgBasal);
        avgBasalTv.setText(avgBasalSt);
    }

    public void showBasalsTdd(String basalsTdd) {
        // Shown as-is, because the profile supplies this value already as text.
        String basalsTddSt = "" + basalsTdd;
        basalsTddTv.setText(basalsTddSt);
    }

    public void showDia(String dia) {
        // Unlike the other resource-formatted values, the duration is a String and is substituted
        // as text.
        String diaSt = getString(R.string.app_profile_dia_subtitle, dia);
        diaTv.setText(diaSt);
    }

    public void showBreakfastICR(double breakfastICR) {
        // The three ICR values and ISF bypass resources and use Java's default double text, so
        // 12.0 displays as "12.0" and 0.1 displays as "0.1".
        String breakfastICRST = "" + breakfastICR;
        breakfastICRTv.setText(breakfastICRST);
    }

    public void showLunchICR(double lunchICR) {
        String lunchICRST = lunchICR + "";
        lunchICRTv.setText(lunchICRST);
    }

    public void showSupperICR(double supperICR) {
        String supperICRST = supperICR + "";
        supperICRTv.setText(supperICRST);
    }

    public void showISF(double isf) {
        String isfST = isf + "";
        isfTv.setText(isfST);
    }

    public void showHoldMealBefore(double start, double end) {
        // Every hold range (fasting here, then post-meal, bedtime and before dawn) shares one
        // two-argument format resource that takes start first and end second.
        String holdStringST = getString(R.string.app_profile_hold_subtitle, start, end);
        holdMealBeforeTv.setText(holdStringST);

    }

    public void showHoldMealAfter(double start, double end) {
        String holdStringST = getString(R.string.app_profile_hold_subtitle, start, end);
        holdMealAfterTv.setText(holdStringST);
    }

    public void showHoldSleep(double start, double end) {
        String holdSleepST = getString(R.string.app_profile_hold_subtitle, start, end);
        holdSleepTv.setText(holdSleepST);
    }

    public void showWeeHours(double start, double end) {
        String weeHoursST = getString(R.string.app_profile_hold_subtitle, start, end);
        weeHoursTv.setText(weeHoursST);
    }

    public void enterBgRecords() {

        // A non-null value means the URLs are already loaded, so the page opens at once.
        NetUrls urls = viewMolde.getUrls().getValue();
        if (urls == null) {
            showProgressBarDlg();
            // An observer left by an earlier click would open its page too.
            viewMolde.getUrls().removeObservers(this);
            // When the URLs arrive, this calls enterBgRecords again, which now finds the value and
            // opens the page; a null result only closes the dialog. The observer stays registered
            // afterwards.
            viewMolde.getUrls().observe(this, netUrls -> {
                dismissProgressBarDlg();

                if (netUrls != null) {
                    enterBgRecords();
                }
            });
            viewMolde.loadUrls();
        } else {
            // Builds the record URL from the connection index and two query parameters; for
            // patient 7 and member 9, it ends with "?patientID=7&memberID=9".
            String bgUrl = "" + urls.connectionIndex + "?patientID=" + viewMolde.getPatientId() + "&memberID=" + viewMolde.getByMemberId();
            startActivity(WebAty.enterIntent(bgUrl));
        }


    }

    public void enterInfo() {

        // Uses the same load-then-retry flow as enterBgRecords, but builds the case file URL with
        // only the patient id.
        NetUrls urls = viewMolde.getUrls().getValue();
        if (urls == null) {
            showProgressBarDlg();
            // An observer left by an earlier click would open its page too.
            viewMolde.getUrls().removeObservers(this);
            viewMolde.getUrls().observe(this, netUrls -> {
                dismissProgressBarDlg();

                if (netUrls != null) {
                    enterInfo();
                }
            });
            viewMolde.loadUrls();
        } else {
            // For patient 7, the URL ends with "?pid=7".
            String infoUrl = "" + urls.caseFile + "?pid=" + viewMolde.getPatientId();
            startActivity(WebAty.enterIntent(infoUrl));
        }

    }

    public void enterPlan() {
        // Needs no URLs, so the plan activity opens directly with the member id.
        startActivity(CurePlanAty.enterIntent(viewMolde.getByMemberId()));
    }

    /**
     * Shared by showProgressBarDlg and dismissProgressBarDlg, so the dismiss can find the dialog
     * in the child fragment manager.
     */
    static final String TAG_DLG_PROGRESS_BAR = "PatientProFileFgmt.Tag.Dlg.ProgressBar";

    public void showProgressBarDlg() {
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        // Not cancelable, so the user cannot close it while the URLs load; only
        // dismissProgressBarDlg closes it.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(), PatientProFileFgmt.TAG_DLG_PROGRESS_BAR);
    }


    public void dismissProgressBarDlg() {
        // Looks the dialog up by tag instead of keeping a reference; if no dialog is found,
        // nothing happens.
        ProgressBarDlg dlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(PatientProFileFgmt.TAG_DLG_PROGRESS_BAR);
        if (dlg != null) {
            dlg.dismiss();
        }
    }
}
