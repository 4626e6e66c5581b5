/*
 * Plain data holder for a patient's profile: demographic values, body measures, insulin dose
 * figures and paired start and end values for fasting, postprandial, bedtime and before-dawn
 * readings. toString lists every field in declaration order for logging.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetPatientProfile {
	public String group;
	/**
	 * This value and basals_division_tdd are kept as text rather than numbers, so callers that
	 * need arithmetic must parse them.
	 */
	public String insulin_duration_time;
	public int sex;
	public int age;
	public int insulin_plan;
	public double height;
	public double weight;
	public double bmi;
	public double tdd;
	public double basals;
	public double avg_basals;
	public String basals_division_tdd;
	public double breakfast_icr;
	public double lunch_icr;
	public double dinner_icr;
	public double insulin_isf;
	/**
	 * Each start and end pair bounds one range; no method of this class compares them, so a start
	 * greater than its end passes through as given.
	 */
	public double fasting_start;
	public double fasting_end;
	public double postprandial_start;
	public double postprandial_end;
	public double bedtime_start;
	public double bedtime_end;
	public double before_dawn_start;
	public double before_dawn_end;
	
	@Override
	public String toString() {
		return "NetPatientProfile{" +
				"group='" + group + '\'' +
				", insulin_duration_time='" + insulin_duration_time + '\'' +
				", sex=" + sex +
				", age=" + age +
				", insulin_plan=" + insulin_plan +
				", height=" + height +
				", weight=" + weight +
				", bmi=" + bmi +
				", tdd=" + tdd +
				", basals=" + basals +
				", avg_basals=" + avg_basals +
				", basals_division_tdd=" + basals_division_tdd +
				", breakfast_icr=" + breakfast_icr +
				", lunch_icr=" + lunch_icr +
				", dinner_icr=" + dinner_icr +
				", insulin_isf=" + insulin_isf +
				", fasting_start=" + fasting_start +
				", fasting_end=" + fasting_end +
				", postprandial_start=" + postprandial_start +
				", postprandial_end=" + postprandial_end +
				", bedtime_start=" + bedtime_start +
				", bedtime_end=" + bedtime_end +
				", before_dawn_start=" + before_dawn_start +
				", before_dawn_end=" + before_dawn_end +
				'}';
	}

	
}
