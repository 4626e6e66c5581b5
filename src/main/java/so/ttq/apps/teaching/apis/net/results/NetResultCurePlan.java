/*
 * Plain data holder for a treatment plan response. Apart from insulin_plan and injections_count,
 * every field is text, so dosages, injection times, insulin types and rates arrive as strings and
 * must be parsed by the caller.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetResultCurePlan {

	public int insulin_plan;

	public String injections_time_one;
	public String injections_time_two;

	public String injection_insulin_type;
	public String breakfast_injection_dosage;
	public String lunch_injection_dosage;
	public String dinner_injection_dosage;
	public String injections_dosage_one;
	public String injections_dosage_two;
	public int injections_count;

	public String mix_insulin_type;
	public String mix_premeal_insulin_one;
	public String mix_premeal_insulin_two;

	public String injection_premeal_insulin_one;
	public String injection_premeal_insulin_two;
	
	public String pump_insulin_type;
	public String total_rate;
	public String insulin_sensitizer_list;

}
