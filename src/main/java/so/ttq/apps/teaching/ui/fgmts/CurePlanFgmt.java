/*
 * Shows a patient's cure plan, read from an activity-scoped CurePlanViewModel once the base
 * class's initialisation has produced a result. onViewCreated obtains the view model and registers
 * it with the base class, onCreateContentView inflates the layout and caches every row, subtitle
 * and title view, and afterContent reads the result and fills them in. afterContent depends on
 * both earlier steps: it dereferences the cached views and the viewModel field. Which rows are
 * visible is decided twice, first by insulin plan and then by injections per day. Pump and premix
 * plans then override parts of that choice.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;
import cn.talnelor.java.kits.CheckKit;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetResultCurePlan;
import so.ttq.apps.teaching.constants.PlanConstants;
import so.ttq.apps.teaching.viewmoleds.CurePlanViewModel;

public class CurePlanFgmt extends AppInitializeFgmt {

    /**
     * Taken from the activity's ViewModelProviders scope, so it is the same instance the activity
     * and its other fragments get; it is null until onViewCreated runs.
     */
    private CurePlanViewModel viewModel;

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        // Both inner checkers are built from the current context and combined by
        // WrapInitalizeResultChecker; how their verdicts merge is decided inside that library
        // class.
        return new InitalizeResultChecker.WrapInitalizeResultChecker(new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ObjectInitalizeResultChecker(getContext()));
    }

    /**
     * Whole-row containers, shown or hidden as units by showInsulinTypeItems, showInjectionItems
     * and the plan-specific branches in afterContent.
     */
    private View insulinPlanClickV;//当前胰岛素方案
    private View pumpBaseRateTotalClickV;//泵的基础率总和
    private View pumpBaseClickV;//泵的基础和大剂量
    private View injectionMegadoseClickV;//餐前注射
    private View injectionBaseClickV;//注射
    private View premixBaseClickV;//预混
    private View breakfastDosageClickV;//早
    private View lunchDosageClickV;//中
    private View dinnerDosageClickV;//晚
    private View injectionCountClickV;//一天几次打针
    private View injectionInsulinTimeClickV;//时间(一天一次使用)
    private View injectionInsulinDosageClickV;//剂量(一天一次使用)
    private View injectionInsulin1TimeClickV;//时间1(一天两次使用)
    private View injectionInsulin1DosageClickV;//剂量1(一天两次使用)
    private View injectionInsulin2TimeClickV;//时间2(一天两次使用)
    private View injectionInsulin2DosageClickV;//剂量2(一天两次使用)
    private View oralClickV;//口服

    /**
     * Value text of each row; every show and internalShow method writes into one of these.
     */
    private TextView insulinPlanSubTv;//当前胰岛素方案
    private TextView pumpBaseRateTotalSubTv;//泵的基础率总和
    private TextView pumpBaseSubTv;//泵的基础和大剂量
    private TextView injectionMegadoseSubTv;//餐前注射
    private TextView injectionBaseSubTv;//注射
    private TextView premixBaseSubTv;//预混
    private TextView breakfastDosageSubTv;//早
    private TextView lunchDosageSubTv;//中
    private TextView dinnerDosageSubTv;//晚
    private TextView injectionCountSubTv;//一天几次打针
    private TextView injectionInsulinTimeSubTv;//时间(一天一次使用)
    private TextView injectionInsulinDosageSubTv;//剂量(一天一次使用)
    private TextView injectionInsulin1TimeSubTv;//时间1(一天两次使用)
    private TextView injectionInsulin1DosageSubTv;//剂量1(一天两次使用)
    private TextView injectionInsulin2TimeSubTv;//时间2(一天两次使用)
    private TextView injectionInsulin2DosageSubTv;//剂量2(一天两次使用)
    private TextView oralSubTv;//口服

    /**
     * Row titles that keep their layout text except under the premix plan, where afterContent
     * swaps in the title1 strings.
     */
    private TextView injectionCountTitleTv;//一天几次打针
    private TextView injection1TimeTitleTv;//时间1(一天两次使用)
    private TextView injection1DosageTitleTv;//剂量1(一天两次使用)
    private TextView injection2TimeTitleTv;//时间2(一天两次使用)
    private TextView injection2DosageTitleTv;//剂量2(一天两次使用)
    private TextView injectionTimeTitleTv;//时间(一天一次使用)
    private TextView injectionDosageTitleTv;//剂量(一天一次使用)


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering with setInitalizeViewModel lets the base class drive initialisation;
        // afterContent later reads the same model's initialise value.
        viewModel = ViewModelProviders.of(getActivity()).get(CurePlanViewModel.class);
        setInitalizeViewModel(viewModel);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // Each lookup below assumes the id exists in this layout; a missing id would leave the
        // field null and fail later in afterContent.
        View v = inflater.inflate(R.layout.app_fgmt_cureplan, null);
        insulinPlanClickV = V.find(v, R.id.app_cureplan_insulinplan_click);
        pumpBaseRateTotalClickV = V.find(v, R.id.app_cureplan_pump_baserate_total_click);
        pumpBaseClickV = V.find(v, R.id.app_cureplan_pump_base_click);
        injectionMegadoseClickV = V.find(v,R.id.app_cureplan_injection_megadose_click);
        injectionBaseClickV = V.find(v, R.id.app_cureplan_injection_base_click);
        premixBaseClickV = V.find(v, R.id.app_cureplan_premix_base_click);
        breakfastDosageClickV = V.find(v, R.id.app_cureplan_breakfast_dosage_insulin_click);
        lunchDosageClickV = V.find(v, R.id.app_cureplan_lunch_dosage_insulin_click);
        dinnerDosageClickV = V.find(v, R.id.app_cureplan_dinner_dosage_insulin_click);
        injectionCountClickV = V.find(v, R.id.app_cureplan_injection_insulin_count_click);
        injectionInsulinTimeClickV = V.find(v, R.id.app_cureplan_injection_insulin_time_click);
        injectionInsulinDosageClickV = V.find(v, R.id.app_cureplan_injection_insulin_dosage_click);
        injectionInsulin1TimeClickV = V.find(v, R.id.app_cureplan_injection_insulin_1time_click);
        injectionInsulin1DosageClickV = V.find(v, R.id.app_cureplan_injection_insulin_1dosage_click);
        injectionInsulin2TimeClickV = V.find(v, R.id.app_cureplan_injection_insulin_2time_click);
        injectionInsulin2DosageClickV = V.find(v, R.id.app_cureplan_injection_insulin_2dosage_click);
        oralClickV = V.find(v, R.id.app_cureplan_oral_click);

        insulinPlanSubTv = V.find(v, R.id.app_cureplan_insulinplan_subtitle_tv);
        pumpBaseRateTotalSubTv = V.find(v,R.id.app_cureplan_pump_baserate_total_subtitle_tv);
        pumpBaseSubTv = V.find(v,R.id.app_cureplan_pump_base_subtitle_tv);
        injectionMegadoseSubTv = V.find(v,R.id.app_cureplan_injection_megadose_subtitle_tv);
        injectionBaseSubTv = V.find(v,R.id.app_cureplan_injection_base_subtitle_tv);
        premixBaseSubTv = V.find(v,R.id.app_cureplan_premix_base_subtitle_tv);
        breakfastDosageSubTv = V.find(v,R.id.app_cureplan_breakfast_dosage_insulin_subtitle_tv);
        lunchDosageSubTv = V.find(v,R.id.app_cureplan_lunch_dosage_insulin_subtitle_tv);
        dinnerDosageSubTv = V.find(v,R.id.app_cureplan_dinner_dosage_insulin_subtitle_tv);
        injectionCountSubTv = V.find(v,R.id.app_cureplan_injection_insulin_count_subtitle_tv);
        injectionInsulinTimeSubTv = V.find(v,R.id.app_cureplan_injection_insulin_time_subtitle_tv);
        injectionInsulinDosageSubTv = V.find(v,R.id.app_cureplan_injection_insulin_dosage_subtitle_tv);
        injectionInsulin1TimeSubTv = V.find(v,R.id.app_cureplan_injection_insulin_1time_subtitle_tv);
        injectionInsulin1DosageSubTv = V.find(v,R.id.app_cureplan_injection_insulin_1dosage_subtitle_tv);
        injectionInsulin2TimeSubTv = V.find(v,R.id.app_cureplan_injection_insulin_2time_subtitle_tv);
        injectionInsulin2DosageSubTv = V.find(v,R.id.app_cureplan_injection_insulin_2dosage_subtitle_tv);
        oralSubTv = V.find(v,R.id.app_cureplan_oral_subtitle_tv);

        injectionCountTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_count_title_tv);
        injection1TimeTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_1time_title_tv);
        injection1DosageTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_1dosage_title_tv);
        injection2TimeTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_2time_title_tv);
        injection2DosageTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_2dosage_title_tv);
        injectionTimeTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_time_title_tv);
        injectionDosageTitleTv = V.find(v, R.id.app_cureplan_injection_insulin_dosage_title_tv);

        return v;
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // The initialise value must be a non-null NetResultCurePlan here; any other type throws
        // ClassCastException and null fails on the first field read.
        NetResultCurePlan resultCurePlan = (NetResultCurePlan) viewModel.getInitalize().getValue();
        //胰岛素方案设置
        showInsulinPlan(resultCurePlan.insulin_plan);
        // Rows are made visible for the plan before being filled; the fill step writes only the
        // chosen plan's subtitles, so hidden rows keep whatever text they had.
        showInsulinTypeItems(resultCurePlan.insulin_plan);
        showInsulinTypes(resultCurePlan.insulin_plan,resultCurePlan);
        //饭时剂量
        showBreakfastDosage(resultCurePlan.breakfast_injection_dosage);
        showLunchDosage(resultCurePlan.lunch_injection_dosage);
        showDinnerDosage(resultCurePlan.dinner_injection_dosage);
        //打针时间与次数
        showInjectionCount(resultCurePlan.injections_count);
        // Makes the time/dosage rows match the count; for a pump plan this choice is overridden
        // below.
        showInjectionItems(resultCurePlan.injections_count);
        // The count doubles as the selector for which result fields to show, so it must agree with
        // the rows made visible just above.
        showInjections(resultCurePlan.injections_count,resultCurePlan);
        //口服
        showOralList(resultCurePlan.insulin_sensitizer_list);
        //处理通用录入
        if(resultCurePlan.insulin_plan == PlanConstants.PLAN_PUMP) {
            // For a pump plan the base-rate total is drawn in the app's dominant colour, unlike
            // the other subtitles.
            pumpBaseRateTotalSubTv.setTextColor(getResources().getColor(R.color.app_dominant_hue));
            ///for pump
            showInjectionItems(0);
            injectionCountClickV.setVisibility(View.GONE);//一天注射次数，不支持编辑
        }
        //for 预混注射
        if (resultCurePlan.insulin_plan == PlanConstants.PLAN_PREMIX) {
            // Premix shows no per-meal dosage rows, and the injection titles below switch to their
            // title1 variants; the visibility and titles set earlier are otherwise kept.
            breakfastDosageClickV.setVisibility(View.GONE);
            lunchDosageClickV.setVisibility(View.GONE);
            dinnerDosageClickV.setVisibility(View.GONE);
            injectionCountTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_count_title1));
            injection1TimeTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_1time_title1));
            injection1DosageTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_1dosage_title1));
            injection2TimeTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_2time_title1));
            injection2DosageTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_2dosage_title1));
            injectionTimeTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_time_title1));
            injectionDosageTitleTv.setText(getString(R.string.app_cureplan_injection_insulin_dosage_title1));
        }
    }

    public void showInsulinPlan(int insulinPlan) {
        // PlanConstants.value2String turns the numeric plan into the text shown, using this
        // fragment's resources.
        insulinPlanSubTv.setText(PlanConstants.value2String(getResources(),insulinPlan));
    }

    public void showOralList(String oralList){
        // When CheckKit reports the text empty, it is replaced by an empty string before being
        // displayed.
        if (CheckKit.Text.isEmpty(oralList)) {
            //* TODO 如果没有显示什么？
            oralList = "";
        }
        oralSubTv.setText(oralList);
    }

    public void showInjectionCount(int injectionCount) {
        // Appends the unit character 次 to the number, so a count of 2 shows as "2次".
        injectionCountSubTv.setText(injectionCount + "次");
    }

    public void showDinnerDosage(String dosage) {
        dinnerDosageSubTv.setText(dosage);
    }

    public void showLunchDosage(String dosage) {
        lunchDosageSubTv.setText(dosage);
    }

    public void showBreakfastDosage(String dosage) {
        breakfastDosageSubTv.setText(dosage);
    }

    /**
     * type is the injections-per-day count; 1 fills the unnumbered pair and 2 fills both numbered
     * pairs, while any other value writes nothing.
     */
    public void showInjections(int type,NetResultCurePlan resultCurePlan) {
        //处理注射数据
        switch (type) {
            case 1:
                internalShowInjectionDosage(resultCurePlan.injections_dosage_one);
                internalShowInjectionTime(resultCurePlan.injections_time_one);
                break;
            case 2:
                // The first of two injections and the single injection both read the _one fields;
                // only the second uses the _two fields.
                internalShowInjectionDosage1(resultCurePlan.injections_dosage_one);
                internalShowInjectionTime1(resultCurePlan.injections_time_one);
                internalShowInjectionDosage2(resultCurePlan.injections_dosage_two);
                internalShowInjectionTime2(resultCurePlan.injections_time_two);
                break;
        }

    }

    /**
     * Each plan fills only its own rows; a plan value matching no case writes nothing.
     */
    public void showInsulinTypes(int insulinPlan, NetResultCurePlan resultCurePlan) {
        //处理胰岛素种类及剂量
        switch (insulinPlan) {
            case PlanConstants.PLAN_PUMP:
                internalShowPumpBaseRateTotle(resultCurePlan.total_rate);
                internalShowPumpBaseType(resultCurePlan.pump_insulin_type);
                break;
            case PlanConstants.PLAN_BEFORE_THE_MEAL_PLUS_BASIC:
                internalShowInjectionMegadoseType(resultCurePlan.injection_premeal_insulin_one,resultCurePlan.injection_premeal_insulin_two);
                internalShowInjectionBaseType(resultCurePlan.injection_insulin_type);
                break;
            case PlanConstants.PLAN_PREMIX:
                internalShowPremixBaseType(resultCurePlan.mix_insulin_type);
                break;
        }
    }

    /**
     * 根据打针一天次数，显示开几条录入项
     * @param injectionCount
     */
    public void showInjectionItems(int injectionCount) {
        // Count 1 shows only the unnumbered time and dosage rows, count 2 shows only the numbered
        // 1 and 2 rows, and any other value (0, 3, negative) hides all six.
        switch (injectionCount) {
            case 1:
                V.show(injectionInsulinDosageClickV);
                V.show(injectionInsulinTimeClickV);
                V.gone(injectionInsulin1DosageClickV);
                V.gone(injectionInsulin1TimeClickV);
                V.gone(injectionInsulin2DosageClickV);
                V.gone(injectionInsulin2TimeClickV);
                break;
            case 2:
                V.gone(injectionInsulinDosageClickV);
                V.gone(injectionInsulinTimeClickV);
                V.show(injectionInsulin1DosageClickV);
                V.show(injectionInsulin1TimeClickV);
                V.show(injectionInsulin2DosageClickV);
                V.show(injectionInsulin2TimeClickV);
                break;
            default:
                V.gone(injectionInsulinDosageClickV);
                V.gone(injectionInsulinTimeClickV);
                V.gone(injectionInsulin1DosageClickV);
                V.gone(injectionInsulin1TimeClickV);
                V.gone(injectionInsulin2DosageClickV);
                V.gone(injectionInsulin2TimeClickV);
        }
    }

    /**
     * 根据胰岛素计划，显示 相应的条目
     * @param insulinPlan
     */
    public void showInsulinTypeItems(int insulinPlan) {
        //显示对应的控件，其他隐藏
        switch (insulinPlan) {
            // Exactly one plan's rows are shown per branch; pump has two rows,
            // before-meal-plus-basic two, premix one.
            case PlanConstants.PLAN_PUMP:
                V.show(pumpBaseRateTotalClickV);
                V.show(pumpBaseClickV);
                V.gone(injectionMegadoseClickV);
                V.gone(injectionBaseClickV);
                V.gone(premixBaseClickV);
                break;
            case PlanConstants.PLAN_BEFORE_THE_MEAL_PLUS_BASIC:
                V.gone(pumpBaseRateTotalClickV);
                V.gone(pumpBaseClickV);
                V.show(injectionMegadoseClickV);
                V.show(injectionBaseClickV);
                V.gone(premixBaseClickV);
                break;
            case PlanConstants.PLAN_PREMIX:
                V.gone(pumpBaseRateTotalClickV);
                V.gone(pumpBaseClickV);
                V.gone(injectionMegadoseClickV);
                V.gone(injectionBaseClickV);
                V.show(premixBaseClickV);
                break;
            // An unknown plan hides all five type rows, so no insulin type is displayed.
            default:
                V.gone(pumpBaseRateTotalClickV);
                V.gone(pumpBaseClickV);
                V.gone(injectionMegadoseClickV);
                V.gone(injectionBaseClickV);
                V.gone(premixBaseClickV);
        }
    }

    private void internalShowInjectionTime2(String time){
        injectionInsulin2TimeSubTv.setText(time);
    }
    private void internalShowInjectionDosage2(String dosage){
        injectionInsulin2DosageSubTv.setText(dosage);
    }
    private void internalShowInjectionTime1(String time){
        injectionInsulin1TimeSubTv.setText(time);
    }
    private void internalShowInjectionDosage1(String dosage){
        injectionInsulin1DosageSubTv.setText(dosage);
    }

    private void internalShowInjectionTime(String time){
        injectionInsulinTimeSubTv.setText(time);
    }
    private void internalShowInjectionDosage(String dosage){
        injectionInsulinDosageSubTv.setText(dosage);
    }

    private void internalShowPremixBaseType(String type){
        // Empty input is turned into an empty string before formatType, which calls replace on its
        // argument and so needs a non-null string.
        if (CheckKit.Text.isEmpty(type)) {
            //* TODO 如果没有设置胰岛素类型，显示什么？
            type = "";
        }
        premixBaseSubTv.setText(formatType(type));
    }

    private String formatType(String type){
        // Removes every occurrence of the five bracketed labels, short-, intermediate-, long-,
        // rapid-acting and premixed, so "X(长效)" displays as "X"; a name without them is returned
        // unchanged.
        return type.replace("(短效)","")
                .replace("(中效)","")
                .replace("(长效)","")
                .replace("(速效)","")
                .replace("(预混)","")
                ;
    }

    private void internalShowInjectionBaseType(String type){
        if (CheckKit.Text.isEmpty(type)) {
            //* TODO 如果没有设置胰岛素类型，显示什么？
            type = "";
        }
        injectionBaseSubTv.setText(formatType(type));
    }

    private void internalShowInjectionMegadoseType(String megadoseType1,String megadoseType2){
        // Both pre-meal insulin types are joined into one subtitle line by buildString12.
        String typeStr = buildString12(megadoseType1,megadoseType2);
        injectionMegadoseSubTv.setText(typeStr);
    }

    private void internalShowPumpBaseType(String type){
        if (CheckKit.Text.isEmpty(type)) {
            //* TODO 如果没有设置胰岛素类型，显示什么？
            type = "";
        }
        pumpBaseSubTv.setText(formatType(type));
    }
    private void internalShowPumpBaseRateTotle(String total){
        // String concatenation converts the value to text before it is set.
        pumpBaseRateTotalSubTv.setText(total+"");
    }

    private String buildString12(String megadoseType1,String megadoseType2){
        String result = "";
        // do/while(false) is used as a block that break can leave early, so each empty check can
        // stop the joining without nested ifs.
        do {
            if (CheckKit.Text.isEmpty(megadoseType1)){
                // An empty first type yields "" even when the second type is set; the second is
                // never shown alone.
                break;
            }
            result = megadoseType1;
            result = formatType(result);
            if (CheckKit.Text.isEmpty(megadoseType2)){
                break;
            }
            // Both present gives "first,second" after stripping labels, e.g. "A(速效)" and "B(长效)"
            // become "A,B"; only the first present gives "A".
            result += "," + formatType(megadoseType2);
        } while (false);
        return result;
    }

}
