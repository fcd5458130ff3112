/*
 * Builds the XML documents and fragments used for a patient's printouts by joining strings, with
 * no XML library. The outputs are a vitals block, a print header, two prescription-pad forms and
 * two doctor-impression forms. Free text placed in attributes goes through
 * StringEscapeUtils.escapeXml, and free text placed in CDATA sections goes through cdataText.
 * Diagnosis text for every pad comes from formDiagnosisText. The "plain" methods start with an XML
 * declaration, while the print methods, the header and the vitals return markup without one. Drug
 * lists and additionalXML are inserted verbatim, so callers must pass well-formed markup.
 */
package com.torvovel.esharapp.utils.selfTriaging;

import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.selfTriaging.AncRecordVO;
import com.torvovel.esharapp.vo.selfTriaging.GetInvestigationVO;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.torvovel.esharapp.vo.selfTriaging.PrescriptionCommonVO;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no fields of its own; every method is static, so the methods can be called in any order
 * and from any caller without setup.
 */
public class XMLGeneration 
{
	
	/**
	 * Turns the vitals of the first AncRecordVO in the list into one Vitals element with a fixed
	 * child per measurement, each built by vitalsXMLHelperMethod.
	 */
	public static String generateVitalsXML(List<AncRecordVO> ancRecordVO) 
	{
		String vitalsXML = "";
		// A null or empty list returns the empty string rather than an empty Vitals element, so
		// callers can append the result unconditionally.
		if(ancRecordVO != null && ancRecordVO.size()>0)
		{
			//only the first record is used
			String BP="";
			// Both getBPsys and getBPdia must be non-null here because length() is called on them.
			// For example, sys "120" and dia "80" give BP "120/80". If either is empty, BP stays
			// "" and the BP tag is still written with an empty value.
			if(ancRecordVO.get(0).getBPsys().length()>0 && ancRecordVO.get(0).getBPdia().length()>0){
				BP = ancRecordVO.get(0).getBPsys()+"/"+ancRecordVO.get(0).getBPdia();
			
			}
			// Every vital tag is written in this fixed order even when its value is empty, so the
			// consumer always sees the same set of elements.
			vitalsXML += vitalsXMLHelperMethod("BP", BP, "mmHg");
			vitalsXML += vitalsXMLHelperMethod("sys", ancRecordVO.get(0).getBPsys(), "mmHg");
			vitalsXML += vitalsXMLHelperMethod("dia", ancRecordVO.get(0).getBPdia(), "mmHg");
			vitalsXML += vitalsXMLHelperMethod("PULSE",ancRecordVO.get(0).getPulse(), "pm");
			vitalsXML += vitalsXMLHelperMethod("Height", ancRecordVO.get(0).getHeight(), "cm");
			vitalsXML += vitalsXMLHelperMethod("Weight", ancRecordVO.get(0).getWeight(), "kg");
			vitalsXML += vitalsXMLHelperMethod("BMI", ancRecordVO.get(0).getBMI(), "kg/m2");
			vitalsXML += vitalsXMLHelperMethod("BSA", ancRecordVO.get(0).getBSA(), "m2");
			vitalsXML += vitalsXMLHelperMethod("Temperature", ancRecordVO.get(0).getTemperature(), "deg F");
			vitalsXML += vitalsXMLHelperMethod("SpO2", ancRecordVO.get(0).getSpo2(),"%");
			vitalsXML += vitalsXMLHelperMethod("RespiratoryRate", ancRecordVO.get(0).getRespiratoryRate(), "pm");
			// The wrapper is added only after all children are concatenated, so it is never
			// emitted for a null or empty list.
			vitalsXML = "<Vitals>" + vitalsXML + "</Vitals>";
			
		}
		return vitalsXML;
		
	}
	
	/**
	 * Produces one element named tagName that holds a VitalValue and a VitalUnit child. For
	 * example, ("Weight", "62", "kg") gives
	 * <Weight><VitalValue>62</VitalValue><VitalUnit>kg</VitalUnit></Weight>.
	 */
	private static String vitalsXMLHelperMethod(String tagName, String value, String unit)
	{
		String xml = "";
		xml += "<"+tagName+">";
		// Only the value is escaped; the tag name and unit are written raw, which holds up only
		// because every caller passes constant, markup-free names and units.
		xml += "<VitalValue>"+StringEscapeUtils.escapeXml(value)+"</VitalValue>";
		xml += "<VitalUnit>"+unit+"</VitalUnit>";
		xml += "</"+tagName+">";
		return xml;
	}

	/**
	 * Makes text safe inside a CDATA section by splitting each "]]>" across two sections. For
	 * example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]" followed by
	 * ">b". Null is returned unchanged.
	 */
	private static String cdataText(String text)
	{
		return text == null ? null : text.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Builds the print header for the patient together with the clinic ID and doctor blocks. The
	 * visit date and time are formatted with the two ConstantDef formatters, so visitDateTime must
	 * be non-null.
	 */
	public static String generatePrintHeader(String printClinicName, String patientName, String age, String gender, 
			String doctorName, Integer uhid, Date visitDateTime, boolean isTmoLoggedUser)
	{
		// The result has three top-level siblings (PrintHeader, ClinicIDs and DoctorDetails), so
		// it must be embedded in an enclosing element to form a well-formed document. Attributes
		// use single quotes; escapeXml also escapes apostrophes, so a name such as O'Neil cannot
		// end the attribute early. The name attribute joins name, two spaces, age, a slash and
		// gender: "A", "30" and "F" give "A  30/F".
		String xmlTag = "<PrintHeader>"
				+ "<DraftFinalizeStatus>0</DraftFinalizeStatus>"
				+ "<istmoLogin>" + String.valueOf(isTmoLoggedUser) + "</istmoLogin>"
				+ "<ptOpt>1</ptOpt><barcode><description>UHID</description>"
				+ "<msg>-100044</msg><datamatrix><module-width>0.75mm</module-width>"
				+ "</datamatrix></barcode>"
				+ "\t\t<ClinicName><![CDATA["+ cdataText(printClinicName) + "]]></ClinicName>"
				+ "\t\t<PatientPortion "
				+ "name='"+ StringEscapeUtils.escapeXml(patientName) + "  " +StringEscapeUtils.escapeXml(age)+ "/"+ StringEscapeUtils.escapeXml(gender) +	"'"
				+ " ptName='"+ StringEscapeUtils.escapeXml(patientName) +"'"
				+ " age='"+ StringEscapeUtils.escapeXml(age) +"'"
				+ " sex='"+ StringEscapeUtils.escapeXml(gender) +"'"
				+ " cardNo='"+ uhid +"'"
				+ " visit='VisitReplace'"
				+ " />"
				+ "\t<date>"
				+ "<Prefix>Date:</Prefix>"
				+ "<Value>"+ (ConstantDef.dateFormatEEEddMMMyyyy.format(visitDateTime)) +"</Value>"
				+ "<time> "+  ConstantDef.dateFormatHHmm.format(visitDateTime)+"</time>"
				+ "</date>"
				+ "<ReferredByDoctor>"
				+ "<PrefixValue>Referred By:</PrefixValue>"
				+ "<Value><![CDATA[]]></Value>"
				+"</ReferredByDoctor>"
				+ "\t</PrintHeader>"
				
				+ "\t<ClinicIDs>\t</ClinicIDs>"
				
				+ "\t<DoctorDetails>\t\t<StaticSignature>Authorized Signature</StaticSignature>\t\t<DoctorName><![CDATA["+ cdataText(doctorName) + "]]></DoctorName>\t\t<DoctorEducation><![CDATA[]]></DoctorEducation>\t\t<DoctorTitleInClinic></DoctorTitleInClinic>\t</DoctorDetails>";
		return xmlTag;
	}
	
	/**
	 * Builds a complete prescription-pad document, placing each free-text argument into the
	 * additionalNotes or text of its section. complaintVO, prescriptionCommonVO and
	 * investigationVO are dereferenced, so all three must be non-null.
	 */
	public static String generatePlainRxXML(String patientName, String age, String gender, Integer uhid,	KnComplaintVO complaintVO, PrescriptionCommonVO prescriptionCommonVO, String caseSheetDiagnoses, String prognosisDescr, GetInvestigationVO investigationVO, String additionalNotes, String caseSheetName, 
											String conditionDescription, String resultDescription, String surgeryDescription, String hisAlertsDescription, 
											String phyDescription, String followUpNotes, String followUpStatus, String referralText, String selfMonitoringDescription, 
											String totalPlainDrugs, String hisAlertsText, String dietDescription, String additionalXML) 
	{

		// The diagnosis section shows the question from prescriptionCommonVO combined with the
		// case-sheet diagnoses; see formDiagnosisText for the combinations.
		String differentialDiagText = formDiagnosisText(caseSheetDiagnoses, prescriptionCommonVO);

		// totalPlainDrugs goes into the medicine section, and additionalXML goes just before the
		// closing rxpad, both without escaping. The investigation notes join name and additional
		// notes with one space and then trim, so name "CBC" with empty notes yields "CBC" and not
		// "CBC ".
		String xmlTag = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<rxpad fontSize='12'  "
				+ " fontFamily='Verdana' >"
				+ "<header name='"
				+ StringEscapeUtils.escapeXml(patientName)
				+ " "
				+ StringEscapeUtils.escapeXml(age)
				+ " "
				+ StringEscapeUtils.escapeXml(gender)
				+ "' ptName='"
				+ StringEscapeUtils.escapeXml(patientName)
				+ "' age='"
				+ StringEscapeUtils.escapeXml(age)
				+ "' sex='"
				+ StringEscapeUtils.escapeXml(gender)
				+ "' cardNo='"
				+ uhid
				+ "' visit='0' />"
				+ "<date>"
				+ "<Prefix>Date:</Prefix>"
				+ "<Value>Wed 2014-06-18 </Value>"
				+ "<time> 17:53 </time>"
				+ "</date>"
				+ "<complaint>"
				+ "<SectionName>Complaint</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(complaintVO.getText())
				+ "]]></additionalNotes>" + "</complaint>" + "<caseOf>"
				+ "<SectionName>Casesheet Name</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(caseSheetName)
				+ "]]></additionalNotes>"
				+ "</caseOf>"
				+ "<diagnosis headerText='Diagnosis '> "
				+ "<SectionName>Diagnosis </SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(differentialDiagText) + "]]></additionalNotes>"
				+ "</diagnosis>"
				+ "<condition headerText='Condition'> "
				+ "<SectionName>Condition</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(conditionDescription) + "]]></additionalNotes>"
				+ "</condition>"
				+ "<result headerText='Result'> "
				+ "<SectionName>Result</SectionName>" + "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(resultDescription) + "]]></additionalNotes>"
				+ "</result>"
				+ "<Prognosis headerText='Prognosis '> "
				+ "<SectionName>Prognosis </SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(prognosisDescr) + "]]></additionalNotes>"
				+ "</Prognosis><complication> <SectionName>Complication</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "</complication>"
				+ "<AssessmentPlan><![CDATA[]]></AssessmentPlan>"
				+ "<medicine><SectionName>Medicine</SectionName>"
				+ "<RxImage>rx.gif</RxImage>"
				+ totalPlainDrugs 
				+ "<additionalNotes><![CDATA[" 
				+ cdataText(additionalNotes) + "]]></additionalNotes>"
				+ "</medicine>"
				+ "<pharmacy><SectionName>Pharmacy</SectionName><text><![CDATA[]]></text></pharmacy>"
				+ "<surgery><SectionName>Surgery</SectionName><text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[" 
				+ cdataText(surgeryDescription)
				+ "]]></additionalNotes>" 
				+ "</surgery>"
				+ "<procedure> <SectionName>Procedure</SectionName><text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></procedure>"
				+ "<diet> <SectionName>Diet</SectionName><text><![CDATA[]]></text>"
				+ "<dietClinic><![CDATA[]]></dietClinic>"
				+ "<additionalNotes><![CDATA["+ cdataText(dietDescription) + "]]></additionalNotes></diet>"
				+ "<instruction> <SectionName>Instruction</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["+ cdataText(hisAlertsDescription) + "]]></additionalNotes></instruction>"
				+ "<selfMonitoring> <SectionName>Self Monitoring</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["+ cdataText(selfMonitoringDescription) + "]]></additionalNotes></selfMonitoring>"
				+ "<management> <SectionName>Management</SectionName><text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["+ cdataText(hisAlertsText) + "]]></additionalNotes></management>"
				+ "<phyExercise><SectionName>Physical Exercise</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<phyClinic><![CDATA[]]></phyClinic>"
				+ "<additionalNotes><![CDATA["+ cdataText(phyDescription) + "]]></additionalNotes></phyExercise>"
				+ "<orthotics><SectionName>Orthotics</SectionName><text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></orthotics>"
				+ "<investgation><SectionName>Investigation</SectionName><text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["+ cdataText((investigationVO.getInvestName() + " " + investigationVO.getAdditionalNotes()).trim()) + "]]></additionalNotes></investgation>"
				+ "<additionalInvestigation> <SectionName>Addiitonal Investigation</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "</additionalInvestigation>"
				+ "<followUp><SectionName>Follow Up</SectionName>"
				+ "<text><![CDATA[]]></text></followUp>"
				+ "<followUpStatus> <text><![CDATA[" + cdataText(followUpStatus) + "]]></text></followUpStatus>"
				+ "<followUpNotes> <text><![CDATA[" + cdataText(followUpNotes) + "]]></text></followUpNotes>"
				+ "<pwReferral> <SectionName>Referral</SectionName><text><![CDATA[" + cdataText(referralText) + "]]></text></pwReferral>"
				+ "<dischargeReport></dischargeReport>"
				+ "<docImp notes=''></docImp>" 
				+ additionalXML
				+ "</rxpad>";

		return xmlTag;
	}
	
	/**
	 * Builds a complete doctor-impression document from the history, old-medication and exam notes
	 * plus the combined diagnosis text. Sections with no argument are written with empty CDATA so
	 * the element set never changes.
	 */
	public static String generatePlainDocPadXML(String historyNotes, String oldMedications, PrescriptionCommonVO prescriptionCommonVO, String differentialDiagnosis, String examNotes)
	{
		// The result lands in the diagnosis additionalNotes, so prescriptionCommonVO must be
		// non-null even when differentialDiagnosis is empty.
		String diagnosisText = formDiagnosisText(differentialDiagnosis, prescriptionCommonVO);
		
		String xmlTag = "<?xml version='1.0' encoding='utf-8'?>"
				+ "<doctorImpression fontSize='12' fontFamily='Verdana' >"
				+ "<history> <text><![CDATA[]]></text></history>  "
				+ "<historyNotes> <text><![CDATA["
				+ cdataText(historyNotes) + "]]></text></historyNotes>"
				+ "<currentMedication> <text><![CDATA[]]></text></currentMedication>  "
				+ "<currentMedicationNotes> <text><![CDATA["
				+ cdataText(oldMedications) + "]]></text></currentMedicationNotes>" 
				+ " <exam> <text><![CDATA[ ]]></text></exam>"
				+ "<examNotes> <text><![CDATA["
				+ cdataText(examNotes) + "]]></text></examNotes>"				
				+ "<testresult> <text><![CDATA[ ]]></text></testresult>"
				+ "<testresultnotes> <text><![CDATA[]]></text></testresultnotes>"
				+ "<diagnosis headerText='Diagnosis'> <text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(diagnosisText)
				+ "]]></additionalNotes>" + "</diagnosis>" + "<stage> <text><![CDATA[]]></text></stage>"
				+ "<stageNotes> <text><![CDATA[]]></text></stageNotes>"
				+ "</doctorImpression>";
		return xmlTag;
	}

	/**
	 * Combines the question from prescriptionCommonVO with the differential diagnosis into one
	 * text. There are four cases: both present, diagnosis only, question only, or neither, which
	 * gives "". prescriptionCommonVO is dereferenced in both branches, so it must never be null.
	 */
	private static String formDiagnosisText(
			String differentialDiagnosis,
			PrescriptionCommonVO prescriptionCommonVO) 
	{
		String diagnosisText = "";
		
		// Null and empty both count as "no diagnosis"; equalsIgnoreCase("") is used only as an
		// emptiness test, and a string of spaces still counts as present.
		if(differentialDiagnosis != null && !differentialDiagnosis.equalsIgnoreCase(""))
		{
			// The Java literal "\\\n" is a backslash followed by a newline. So question "Fever?"
			// and diagnosis "Malaria" give "Fever?", a backslash, a line break and then
			// "Differential Diagnosis: Malaria".
			if(prescriptionCommonVO.getQuestion()!=null && !prescriptionCommonVO.getQuestion().equalsIgnoreCase(""))
				diagnosisText= prescriptionCommonVO.getQuestion() + "\\\nDifferential Diagnosis: "  + differentialDiagnosis;
			else
				diagnosisText = "Differential Diagnosis: "  + differentialDiagnosis;
				
		}
		else
		{
			// With no diagnosis, the question is used alone; if it is also null or empty, the
			// initial "" is returned.
			if(prescriptionCommonVO.getQuestion() != null && !prescriptionCommonVO.getQuestion().equalsIgnoreCase(""))
				diagnosisText = prescriptionCommonVO.getQuestion();
		}
	
		return diagnosisText;
	}

	
	/**
	 * Builds the printable prescription pad as an rxpad element without an XML declaration, so it
	 * can be embedded in a larger document. The parameter order differs from generatePlainRxXML:
	 * prognosisDescr comes before caseSheetDiagnoses here, so callers must not swap them.
	 */
	public static String generatePrintRxPad(String patientName, String age,	String gender, Integer uhid, KnComplaintVO complaintVO, PrescriptionCommonVO prescriptionCommonVO, 
											String prognosisDescr, String caseSheetDiagnoses, GetInvestigationVO investigationVO, String additionalNotes, 
											String caseSheetName, String conditionDescription, String resultDescription, String surgeryDescription, String hisAlertsDescription, 
											String phyDescription, String followUpNotes, String followUpStatus, String referralText, String selfMonitoringDescription, 
											String listPrintEntry, String hisAlertsText, String dietDescription, String additionalXML) 
	{
		// A null, empty or whitespace-only drug list is replaced by an empty drugs element, so the
		// medicine section always contains a drugs child.
		if(StringUtils.isBlank(listPrintEntry))
			listPrintEntry = "<drugs></drugs>";
		
		// Same diagnosis combination as in the plain pad, so prescriptionCommonVO must be
		// non-null.
		String differentialDiagText = formDiagnosisText(caseSheetDiagnoses, prescriptionCommonVO);
		
		// listPrintEntry and additionalXML are inserted without escaping and must already be
		// well-formed. complaintVO and investigationVO must be non-null. Unlike the plain pad, the
		// investigation notes use only the investigation name, and followUpNotes is written both
		// under followUp and under followUpNotes.
		String xmlTag = "<rxpad fontSize='12'  "
				+ " fontFamily='Verdana' >"
				+ "<header name='"
				+ StringEscapeUtils.escapeXml(patientName)
				+ " "
				+ StringEscapeUtils.escapeXml(age)
				+ " "
				+ StringEscapeUtils.escapeXml(gender)
				+ "' ptName='"
				+ StringEscapeUtils.escapeXml(patientName)
				+ "' age='"
				+ StringEscapeUtils.escapeXml(age)
				+ "' sex='"
				+ StringEscapeUtils.escapeXml(gender)
				+ "' cardNo='"
				+ uhid
				+ "' visit='VisitReplace' />"
				+ "<date><Prefix>Date:</Prefix>"
				+ "<Value>Fri 04.Jul.2014 </Value>" 
				+ "<time> 11:51 </time>"
				+ "</date>" 
				+ "<complaint><SectionName>Complaint</SectionName>" 
				+ "<text><![CDATA[]]></text>" 
				+ "<additionalNotes><![CDATA["
				+ cdataText(complaintVO.getText())
				+ "]]></additionalNotes></complaint>"
				+ "<caseOf><SectionName>Casesheet Name</SectionName> " 
				+ "<text><![CDATA[Untitled]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></caseOf> "
				+ "<diagnosis headerText='Diagnosis '> "
				+ "<SectionName>Diagnosis </SectionName>"
				+ "<text><![CDATA[]]></text>" 
				+ "<additionalNotes><![CDATA["
				+ cdataText(differentialDiagText)
				+ "]]></additionalNotes></diagnosis> "
				+ "<condition headerText='Condition'> "
				+ "<SectionName>Condition</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(conditionDescription)
				+ "]]></additionalNotes></condition>"
				+ "<result headerText='Result'> "
				+ "<SectionName>Result</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(resultDescription)
				+ "]]></additionalNotes></result>"
				+ "<Prognosis headerText='Prognosis '> "
				+ "<SectionName>Prognosis </SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(prognosisDescr)
				+ "]]></additionalNotes></Prognosis>"
				+ "<complication> <SectionName>Complication</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "</complication> "
				+ "<AssessmentPlan><![CDATA[]]></AssessmentPlan>" 
				+ "<medicine>"
				+ "<SectionName>Medicine</SectionName>" 
				+ "<RxImage>rx.gif</RxImage>"
				+ listPrintEntry 
				+ "<additionalNotes><![CDATA["
				+ cdataText(additionalNotes)
				+ "]]></additionalNotes></medicine>" 
				+ "<pharmacy>"
				+ "<SectionName>Pharmacy</SectionName> "
				+ "<text><![CDATA[]]></text>"
				+ "</pharmacy> "
				+ "<surgery><SectionName>Surgery</SectionName> "
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(surgeryDescription)
				+ "]]></additionalNotes></surgery> " 
				+ "<procedure> <SectionName>Procedure</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></procedure> "
				+ "<diet> <SectionName>Diet</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<ClinicSent><![CDATA[]]></ClinicSent>" 
				+ "<additionalNotes><![CDATA["
				+ cdataText(dietDescription)
				+ "]]></additionalNotes></diet> " 
				+ "<instruction> <SectionName>Instruction</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></instruction>"
				+ "<selfMonitoring> <SectionName>Self Monitoring</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></selfMonitoring> "
				+ "<management> <SectionName>Management</SectionName>"
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(hisAlertsText)
				+ "]]></additionalNotes></management> "
				+ "<phyExercise><SectionName>Physical Exercise</SectionName> "
				+ "<text><![CDATA[]]></text>"
				+ "<ClinicSent><![CDATA[]]></ClinicSent>" 
				+ "<additionalNotes><![CDATA["
				+ cdataText(phyDescription)
				+ "]]></additionalNotes></phyExercise> "
				+ "<orthotics><SectionName>Orthotics</SectionName> "
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA[]]></additionalNotes></orthotics> "
				+ "<investgation><SectionName>Investigation</SectionName> "
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(investigationVO.getInvestName())
				+ "]]></additionalNotes></investgation> "
				+ "<additionalInvestigation> <SectionName>Additional Investigation</SectionName>"
				+ "<text><![CDATA[]]></text></additionalInvestigation> "
				+ "<followUp><SectionName>Follow Up</SectionName> "
				+ "<text><![CDATA[]]></text>"
				+ "<additionalNotes><![CDATA["
				+ cdataText(followUpNotes)
				+ "]]></additionalNotes></followUp> "
				+ "<followUpStatus> <text><![CDATA[" + cdataText(followUpStatus) + "]]></text></followUpStatus> "
				+ "<followUpNotes> <text><![CDATA[" + cdataText(followUpNotes) + "]]></text></followUpNotes> "
				+ "<pwReferral> <SectionName>Referral</SectionName>"
				+ "<text><![CDATA[" + cdataText(referralText) + "]]></text></pwReferral> " 
				+ "<dischargeReport></dischargeReport>"
				+ "<docImp notes=''></docImp>" + additionalXML + "</rxpad>";
		return xmlTag;
	}
	
	/**
	 * Builds the printable clinical-notes document under one doctorImpression element, again
	 * without an XML declaration. Each filled section pairs a fixed subheading and label with a
	 * CDATA text taken from the matching argument.
	 */
	public static String generatePrintDocPadXML(String clinicianNotes, KnComplaintVO complaintVO, PrescriptionCommonVO prescriptionCommonVO, 
			String oldMedicationsText, String differentialDiagnosis, String clinicalFindingsAndExaminationNotes)
	{
		// Both the diagnosis text and the complaint text depend on non-null objects:
		// prescriptionCommonVO is dereferenced in formDiagnosisText, and complaintVO is
		// dereferenced for the complaint notes.
		String diagnosisText = formDiagnosisText(differentialDiagnosis, prescriptionCommonVO);
		// The clinician notes fill the history section, the examination notes fill exam, and the
		// old-medication text fills currentMedication, which sits inside exam. The diagnosis text
		// fills diagnoses, and the complaint text fills the notes under complaint. Test result,
		// staging and the complaint question list are always written empty.
		String xmlTag = "<doctorImpression>"
				+ "\t\t<document_title>Clinical Notes</document_title>"
				+ "<history>"
				+ "\t\t\t<doctorImpression_subheading>History:</doctorImpression_subheading>"
				+ "<additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "\t\t\t<additional_notes_text><![CDATA["
				+ cdataText(clinicianNotes) + "]]></additional_notes_text>" 
				+ "\t\t</history>"
				+ "<exam>"
				+ "\t\t\t<doctorImpression_subheading>Examination:</doctorImpression_subheading>"
				+ "<additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "\t\t\t<additional_notes_text><![CDATA["
				+ cdataText(clinicalFindingsAndExaminationNotes) + "]]></additional_notes_text>"
				+ "\t\t<currentMedication>"
				+ "\t\t\t<doctorImpression_subheading>Current Medication:</doctorImpression_subheading>"
				+ "<additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "\t\t\t<additional_notes_text><![CDATA["
				+ cdataText(oldMedicationsText) + "]]></additional_notes_text>"
				+ "\t\t</currentMedication>" 
				+ "</exam>"
				+ "<testResult>"
				+ "\t\t\t<doctorImpression_subheading>Test Result:</doctorImpression_subheading>"
				+ "<additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "\t\t\t<additional_notes_text><![CDATA[]]></additional_notes_text>" 
				+ "\t\t</testResult>"
				+ "<diagnoses>"
				+ "\t\t\t<doctorImpression_subheading>Diagnosis </doctorImpression_subheading>"
				+ "<additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "<additional_notes_text><![CDATA["
				+ cdataText(diagnosisText) + "]]></additional_notes_text>"
				+ "<diagnosis_images>diagnosis_images_IDSdiagnosis_images_IDS</diagnosis_images>"
				+ "</diagnoses>"
				
				+ "<stage>"
				+ "\t\t\t<doctorImpression_subheading>Staging:</doctorImpression_subheading>"
				+ "<additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "\t\t\t<additional_notes_text></additional_notes_text>" 
				+ "\t\t\t<autoStage><SectionName>Auto Calculated Staging</SectionName><text><![CDATA[]]></text></autoStage>"
				+ "\t\t</stage>"
				+ "<complaint>"
				+ "            <doctorImpression_subheading>Complaint:</doctorImpression_subheading>" 
				+ "           <section_list>"
				+ "                <section>"
				+ "                    <section_title><![CDATA[]]></section_title>"
				+ "                    <question_list>"
				+ "                        <question>"
				+ "                            <question_name><![CDATA[]]></question_name>"
				+ "                            <question_response><![CDATA[]]></question_response>"
				+ "                        </question>" 
				+ "                    </question_list>"
				+ "                </section>"
				+ "            </section_list>"
				+ "            <additional_notes_label>Additional Notes:</additional_notes_label>"
				+ "            <additional_notes_text><![CDATA[" + cdataText(complaintVO.getText()) + "]]></additional_notes_text>" 
				+ "        </complaint>"
				+ "<doctor_personal_notes>" 
				+ "</doctor_personal_notes>"
				+ "\t</doctorImpression>";
		return xmlTag;
	}
	
	
}
