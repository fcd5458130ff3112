/*
 * Holds one investigation result: test name, observed value, unit, reference and range strings,
 * plus optional attachments, pathalogistReport lines, date, text or XML report, lab order id and
 * group name. The seven-argument constructor fills only the value fields, and everything else is
 * set through setters. The accessors store and return values without conversion.
 */
package com.torvovel.esharapp.vo;

import java.util.ArrayList;
import java.util.List;

import com.torvovel.esharapp.entity.MultiMediaVO;

public class IndependentInvestigationVO {
	private String test_name;
	private String observed_value;
	private String unit_of_measurement;
	private String reference_values;
	/**
	 * in_range, out_range and range are kept as separate strings, and nothing here derives one
	 * from the others or from observed_value and reference_values.
	 */
	private String in_range;
	private String out_range;
	private String range;
	/**
	 * List of MultiMediaVO objects that stays null until setJackrabbitIdList is called.
	 */
	private List<MultiMediaVO> jackrabbitIdList;
	/**
	 * Declared as ArrayList rather than List, so callers of the setter must pass an ArrayList.
	 */
	private ArrayList<String> pathalogistReport;
	private String investigationDate;
	private String textReport;
	private Integer ptLabOrderId;
	private String groupName;

	
	private String reportXml;
	
	/**
	 * The no-argument form leaves every field null, ready to be filled by setters.
	 */
	public IndependentInvestigationVO(){
		
	}
	
	/**
	 * Leaves jackrabbitIdList, pathalogistReport, investigationDate, textReport, ptLabOrderId,
	 * groupName and reportXml null, so callers set them afterwards when needed.
	 */
	public IndependentInvestigationVO(String test_name, String observed_value,
			String unit_of_measurement, String reference_values,
			String in_range, String out_range, String range) {
		this.test_name=test_name;
		this.observed_value=observed_value;
		this.unit_of_measurement=unit_of_measurement;
		this.reference_values=reference_values;
		this.in_range=in_range;
		this.out_range=out_range;
		this.range=range;		
	}

	public String getReportXml() {
		return reportXml;
	}

	public void setReportXml(String reportXml) {
		this.reportXml = reportXml;
	}

	public List<MultiMediaVO> getJackrabbitIdList() {
		return jackrabbitIdList;
	}

	public void setJackrabbitIdList(List<MultiMediaVO> jackrabbitIdList) {
		this.jackrabbitIdList = jackrabbitIdList;
	}

	public String getTest_name() {
		return test_name;
	}

	public void setTest_name(String test_name) {
		this.test_name = test_name;
	}

	public String getObserved_value() {
		return observed_value;
	}

	public void setObserved_value(String observed_value) {
		this.observed_value = observed_value;
	}

	public String getUnit_of_measurement() {
		return unit_of_measurement;
	}

	public void setUnit_of_measurement(String unit_of_measurement) {
		this.unit_of_measurement = unit_of_measurement;
	}

	public String getReference_values() {
		return reference_values;
	}

	public void setReference_values(String reference_values) {
		this.reference_values = reference_values;
	}

	public String getIn_range() {
		return in_range;
	}

	public void setIn_range(String in_range) {
		this.in_range = in_range;
	}

	public String getOut_range() {
		return out_range;
	}

	public void setOut_range(String out_range) {
		this.out_range = out_range;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public ArrayList<String> getPathalogistReport() {
		return pathalogistReport;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getPathalogistReport.
	 */
	public void setPathalogistReport(ArrayList<String> pathalogistReport) {
		this.pathalogistReport = pathalogistReport;
	}

	public String getInvestigationDate() {
		return investigationDate;
	}

	public void setInvestigationDate(String investigationDate) {
		this.investigationDate = investigationDate;
	}

	public Integer getPtLabOrderId() {
		return ptLabOrderId;
	}

	public void setPtLabOrderId(Integer ptLabOrderId) {
		this.ptLabOrderId = ptLabOrderId;
	}

	public String getTextReport() {
		return textReport;
	}

	public void setTextReport(String textReport) {
		this.textReport = textReport;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
