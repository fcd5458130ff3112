/*
 * Builds one XML "VisitSummary" string for a patient visit. It pulls sections out of several
 * stored pad XML strings (rx pad, doctor impression, plan, chemo, radiotherapy, procedure and
 * surgery notes) and reshapes them into a uniform layout of Lbl, SectionList, Section and details
 * elements. codeForGenerationOfVisitDetail calls a builder once per heading in a fixed order; each
 * builder adds the heading element and hands the source XML to FormXmlCaseSummary, which parses it
 * and picks the extraction block by element name. Tabular categories are recorded in the static
 * duplicateElement set, and any later heading whose label is in that set gets only its empty
 * header.
 */
package com.torvovel.esharapp.utils;

import android.util.Log;

import com.torvovel.esharapp.entity.KnTreatmentRxContract;
import com.torvovel.esharapp.entity.PatientEntity;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Has only static members; the one piece of state kept between calls is duplicateElement, which
 * ties the section builders to parseTabularCategoryXml.
 */
public class ShowVisitSummaryHelper {
	

	/**
	 * Labels of the rx pad tabular categories already written by parseTabularCategoryXml.
	 * formGeneratedXML and commonTextSectionFromRxPad check it against their label, and
	 * formGeneratedXMLForFollowUporProgress checks it against its element name; a match means the
	 * section body is not filled. Each call to codeForGenerationOfVisitDetail replaces it with a
	 * new empty set, so it only ever holds the labels of the summary currently being built.
	 */
	public static HashSet<String> duplicateElement = new HashSet<String>();

	/**
	 * Returns the finished summary as an XML string, with one child of the VisitSummary root per
	 * heading, in call order. isRxPad switches the heading set: when true, Findings and the three
	 * *_Tabular headings come from the visit's print rx pad, and the doctor impression sections,
	 * Diet and Post Surgery Notes are left out; when false, the reverse. A malformed rx pad XML
	 * makes parseTabularCategoryXml throw a DocumentException out of this method. The individual
	 * builders print and swallow that exception and keep their empty header.
	 */
	public static String codeForGenerationOfVisitDetail(PatientEntity visit,
			boolean isRxPad) throws Exception {
		// Must come before the first builder call. parseTabularCategoryXml adds labels to this
		// set, and labels left over from an earlier visit would otherwise blank matching sections
		// of this one.
		duplicateElement = new HashSet<String>();
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("VisitSummary");
		// Most headings read the same shared rx pad XML from PatientEntity, not a per-visit field.
		// Each call re-parses that string, and the order of these calls is the order of the
		// elements in the output.
		formGeneratedXML(root, "MRN", "MRN", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "IPD", "IPD", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Room", "Room", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "DateOfAdmission", "Date of Admission", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "DateOfDischarge", "Date of Discharge", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "MLC", "MLC", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "ReceptionNotes", "Reception Notes",PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "AdmissionNotes", "Admission Notes",PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Diagnosis", "Diagnosis", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Complaint", "Complaint", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		// History passes "true" as IsCategoryList because its body is built from emrSection item
		// lists (parseEMRSubItemsNode), not from free text.
		formGeneratedXML(root, "History", "Details", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "true");
		if (!isRxPad)
			formGeneratedXML(root, "ClinicalHistory", "Clinical History", PatientEntity.getDocImpXml(), visit.getDateOfVisit(), "false");
		if (!isRxPad)
			formGeneratedXML(root, "ClinicalExam", "Clinical Exam", PatientEntity.getDocImpXml(), visit.getDateOfVisit(), "false");
		// Findings and the tabular headings read the visit's print rx pad rather than the shared
		// rx pad XML, so they reflect what was printed for this visit.
		if (isRxPad)
			formGeneratedXML(root, "Findings", "Findings", visit.getPrintRxPad(), visit.getDateOfVisit(), "true");		
		// Medicines draws its drug list from the print rx pad and its additional notes from the
		// shared rx pad XML; see formGeneratedMedicineXML.
		formGeneratedMedicineXML(root, "Medicines", "Medicines", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), visit.getPrintRxPad());
		// Runs after the headings above, so MRN through Medicines are never blanked by
		// duplicateElement, because the set is still empty while they are built. Every heading
		// added after this point is left empty when its label equals a tabular category name. For
		// example, a category named "Plan" would leave the Plan heading with no body.
		parseTabularCategoryXml(PatientEntity.getRxPadXml(), root,visit.getDateOfVisit());
		if (isRxPad)
			formGeneratedXML(root, "Instruction_Tabular", "Instruction", visit.getPrintRxPad(), visit.getDateOfVisit(), "true");
		if (isRxPad)
			formGeneratedXML(root, "Investigation_Tabular", "Investigation", visit.getPrintRxPad(), visit.getDateOfVisit(), "true");
		if (isRxPad)
			formGeneratedXML(root, "Compliance_Tabular", "Compliance", visit.getPrintRxPad(), visit.getDateOfVisit(), "true");
		if (!isRxPad)
			formGeneratedXML(root, "Instruction", "Instruction", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		// In the non-rx-pad case, Investigation reads the print rx pad, unlike Instruction just
		// above, which reads the shared rx pad XML.
		if (!isRxPad)
			formGeneratedXML(root, "Investigation", "Investigation", visit.getPrintRxPad(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Physiotherapy", "Physiotherapy", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		if (!isRxPad)
			formGeneratedXML(root, "Diet", "Diet", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Orthotics", "Orthotics", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Surgery", "Surgery", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		if (!isRxPad)
			formGeneratedXML(root, "PostSurgeryNotes", "Post Surgery Notes", visit.getSurgeryNotePad(),visit.getDateOfVisit(), "false");	
		formGeneratedXML(root, "Procedure", "Procedure", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		// The procedure notes pad is first passed through Helper.checkAndAddCDATAinGivenNode for
		// its additional_notes_text node, and the returned string is what gets parsed.
		formGeneratedXML(root, "PostProcedureNotes", "Post Procedure Notes", Helper.checkAndAddCDATAinGivenNode(visit.getPrintProcedureNotePad(),"additional_notes_text"),visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Management", "Management", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Plan", "Plan", visit.getPlanPad(), visit.getDateOfVisit(), "false");		
		formGeneratedXML(root, "Immunization", "Immunization", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Chemotherapy", "Chemotherapy",visit.getChemoPad(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Radiation", "Radiation", Helper.checkAndAddCDATAinGivenNode(visit.getPrintRadioTheraphyPad(),"additional_notes_text"), visit.getDateOfVisit(), "false");		
		if (!isRxPad)
			formGeneratedXML(root, "ClinicalTestResult", "Test Result", PatientEntity.getDocImpXml(), visit.getDateOfVisit(), "false");
		if (!isRxPad)
			formGeneratedXML(root, "Staging", "Staging", PatientEntity.getDocImpXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "TreatmentNotes", "Treatment Notes", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "Result", "Result", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "referTo", "Referred To", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		// FollowUP has its own builder because its heading label depends on content: "Follow Up",
		// or "Progress Notes" when the status says so.
		formGeneratedXMLForFollowUporProgress(root, "FollowUP", PatientEntity.getRxPadXml(), visit.getDateOfVisit());
		formGeneratedXML(root, "Team", "Team", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		formGeneratedXML(root, "selfMonitoring", "Self Monitoring", PatientEntity.getRxPadXml(), visit.getDateOfVisit(), "false");
		// Copies the raw drugs block of the print rx pad, from "<drugs>" through the 8 characters
		// of "</drugs>", as text under the root. For example,
		// "<rxpad><drugs><drug/></drugs></rxpad>" contributes "<drugs><drug/></drugs>". The entity
		// replacement on return turns this block back into markup.
		if (visit.getPrintRxPad() != null && visit.getPrintRxPad().contains("<drugs>"))
			root.addText(visit.getPrintRxPad().substring(
					visit.getPrintRxPad().indexOf("<drugs>"),
					visit.getPrintRxPad().indexOf("</drugs>") + 8));
		// Text added with addText is escaped on output; turning &lt; and &gt; back makes the drugs
		// block appear as real markup. Any &lt; or &gt; inside CDATA content is converted the same
		// way.
		return document.asXML().toString().replaceAll("&lt;", "<").replaceAll("&gt;", ">");
	}

	/**
	 * Adds the heading through formSectionLists and then fills it with FormXmlCaseSummary, unless
	 * labelName is already in duplicateElement. isList is written as the IsCategoryList text, so
	 * it is passed as the string "true" or "false".
	 */
	private static void formGeneratedXML(Element root, String elementName,
			String labelName, String xml, String visitDate, String isList)
			{
		Element sectionList = formSectionLists(root, elementName, labelName,
				isList);
		// The check uses the display label, not the element name. The labels recorded by
		// parseTabularCategoryXml are the category names as written, so the heading still appears
		// but holds only Lbl and IsCategoryList.
		if (!duplicateElement.contains(labelName)) {
			try {
				// Only parse errors are caught and printed; runtime exceptions from the extraction
				// blocks propagate to codeForGenerationOfVisitDetail and abort the whole summary.
				FormXmlCaseSummary(xml, elementName, visitDate, sectionList);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates elementName/SectionLists with a Lbl and an IsCategoryList child, both as CDATA, and
	 * returns the SectionLists element. Callers append their SectionList children to that element,
	 * so the Lbl and IsCategoryList always come first in the heading.
	 */
	private static Element formSectionLists(Element root, String elementName,
			String labelName, String isList) {
		Element element = root.addElement(elementName);
		Element sectionList = element.addElement("SectionLists");
		Element label = sectionList.addElement("Lbl");
		label.addCDATA(labelName);
		Element isCategoryLists = sectionList.addElement("IsCategoryList");
		isCategoryLists.addCDATA(isList);
		return sectionList;
	}

	// Reader whose external entities resolve to empty content
	private static SAXReader newSafeReader() {
		// A new reader is built for every parse, so no parser state carries over between sections.
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Returning an empty source instead of null stops the SAX parser from resolving
				// the entity's system id on its own, so any external entity reads as empty text.
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	/**
	 * Parses xml, or leaves the document null when xml is null or empty, then runs whichever
	 * if-block matches elementName. The tests are independent and use distinct names, so one block
	 * normally applies. Most blocks follow one pattern: a main text node becomes a SectionList
	 * labelled with visitDate, and an additionalNotes node adds a "Notes:" Section to that same
	 * list. If there was no main text, the notes get a new dated list. A flag variable records
	 * whether the dated list already exists.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public static void FormXmlCaseSummary(String xml, String elementName,
			String visitDate, Element headerSectionList)
			throws DocumentException {

		// lineR returns its argument unchanged, so the text parsed is exactly the stored pad
		// string.
		String text = "";
		if (xml != null) {
			text = lineR(xml);

		}
		// getBytes uses the platform default charset, and the parser then detects the encoding
		// from the bytes or the XML declaration.
		ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes());
		Document xmlDoc = null;
		// Empty text is never parsed, so xmlDoc stays null. The blocks below that test xmlDoc then
		// add nothing.
		if (!StringUtils.isEmpty(text))
			xmlDoc = newSafeReader().read(input);

		// History gathers five emrSection groups in this order. Each call adds its own visit-dated
		// SectionList, even when that group has no items, so the History heading always holds five
		// lists.
		if (elementName.equalsIgnoreCase("History") && xmlDoc != null) {
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "HPI", visitDate);
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "PMH", visitDate);
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "FamilyHistory",
					visitDate);
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "SocialHistory",
					visitDate);
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "History",visitDate);

		}

		if (elementName.equalsIgnoreCase("Instruction_Tabular") && xmlDoc != null) {
			// parseEMRSubItemsNode returns true exactly when at least one item exists under
			// //rxpad/emrSection/Instruction/subItems.
			boolean instructionCode = parseEMRSubItemsNode(xmlDoc,headerSectionList, "Instruction", visitDate);
			if (!instructionCode) {
				// headerSectionList is the SectionLists child, so its parent is the
				// Instruction_Tabular element. Removing that element from the summary root drops
				// the empty tabular heading. The heading was the root's last child, so the
				// replacement added next takes the same place in the output.
				Element parentEle = headerSectionList.getParent();
				Element root = parentEle.getParent();
				root.remove(parentEle);
				Element instructionNode = formSectionLists(root, "Instruction",
						"Instruction", "false");
				// Fallback body: the free text and additional notes of the rx pad instruction
				// node, labelled "Instruction:" and "Notes:".
				commonTextSectionFromRxPad(
						"//rxpad/instruction/text",
						xmlDoc,
						instructionNode,
						visitDate,
						"//rxpad/instruction/additionalNotes",
						"Instruction");
			}
		}

		// Same fallback as for instructions. The paths use the element name "investgation" exactly
		// as written, which must match the pad XML; the plain Investigation block further down
		// uses the same spelling.
		if (elementName.equalsIgnoreCase("Investigation_Tabular") && xmlDoc != null) {

			boolean investigationCode = parseEMRSubItemsNode(xmlDoc,
					headerSectionList, "Investigation", visitDate);
			if (!investigationCode) {

				Element parentEle = headerSectionList.getParent();
				Element root = parentEle.getParent();
				root.remove(parentEle);
				Element investigationNode = formSectionLists(root,
						"Investigation", "Investigation", "false");
				commonTextSectionFromRxPad(
						"//rxpad/investgation/text",
						xmlDoc,
						investigationNode,
						visitDate,
						"//rxpad/investgation/additionalNotes",
						"Investigation");
			}
		}

		// Compliance has no free text fallback, so with no items the heading keeps an empty dated
		// SectionList.
		if (elementName.equalsIgnoreCase("Compliance_Tabular")
				&& xmlDoc != null) {
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "Compliance",
					visitDate);
		}

		if (elementName.equalsIgnoreCase("Findings") && xmlDoc != null) {
			parseEMRSubItemsNode(xmlDoc, headerSectionList, "Findings",
					visitDate);
		}

		// From here on, most element names are matched case-sensitively with equals, while the
		// blocks above use equalsIgnoreCase.
		if (elementName.equals("Management") && xmlDoc != null) {

			// Set once the dated SectionList exists, so the notes below join the same list. For
			// example, text "Rest" with notes "Review in a week" yields one list holding
			// "Management:" and "Notes:" Sections; notes alone get a new dated list.
			boolean flag = false;

			XPath x = DocumentHelper.createXPath("//rxpad/management/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			Element Lbl1 = null;
			if (selectSingleNode != null
					&& !StringUtils.isEmpty(selectSingleNode.getText())) {
				flag = true;
				Lbl1 = headerSectionList
						.addElement("SectionList");
				Element lbl1 = Lbl1.addElement("Lbl");
				lbl1.addCDATA(visitDate);
				Element section1 = Lbl1.addElement("Section");
				Element section1lbl = section1.addElement("Lbl");
				section1lbl.addCDATA("Management:");
				Element section1Details = section1.addElement("details");
				// tagsR decodes entities and strips tags, so only plain text reaches the details.
				section1Details.addCDATA(tagsR(selectSingleNode.getText()));
			}

			XPath xp1 = DocumentHelper
					.createXPath("//rxpad/management/additionalNotes");
			if (xp1 != null) {
				Element n1 = (Element) xp1.selectSingleNode(xmlDoc);
				if (n1 != null && !StringUtils.isEmpty(n1.getText())) {
					if (!flag) {
						Lbl1 = headerSectionList.addElement("SectionList");
						Element lbl5 = Lbl1.addElement("Lbl");
						lbl5.addCDATA(visitDate);
					}
					Element section11 = Lbl1.addElement("Section");
					Element section11lbl = section11.addElement("Lbl");
					section11lbl.addCDATA("Notes:");
					Element section11Details = section11.addElement("details");
					section11Details.addCDATA(tagsR(n1.getText()));
				}
			}
		}

		// Reads three optional nodes: the follow-up text, a status, and notes. A blank node counts
		// as absent.
		if (elementName.equals("FollowUP") && xmlDoc != null) {

			String followUp = "";
			String followUpStatus = "";
			String followUpNotes = "";
			XPath x1 = DocumentHelper.createXPath("//rxpad/followUp/text");
			Element selectSingleNode = (Element) x1.selectSingleNode(xmlDoc);
			if (selectSingleNode != null
					&& !StringUtils.isBlank(selectSingleNode.getText())) {

				// The follow-up text gets a trailing newline and is used as the Section label, not
				// as details.
				followUp = selectSingleNode.getText() + "\n";

			}

			XPath x2 = DocumentHelper.createXPath("//rxpad/followUpStatus/text");
			Element selectSingleNode1 = (Element) x2.selectSingleNode(xmlDoc);
			if (selectSingleNode1 != null
					&& !StringUtils.isBlank(selectSingleNode1.getText())) {

				followUpStatus = selectSingleNode1.getText();

			}

			XPath x3 = DocumentHelper.createXPath("//rxpad/followUpNotes/text");
			Element selectSingleNode2 = (Element) x3.selectSingleNode(xmlDoc);
			if (selectSingleNode2 != null
					&& !StringUtils.isBlank(selectSingleNode2.getText())) {
				followUpNotes = selectSingleNode2.getText();

			}
			// The heading label is added even when all three values are blank. Because
			// formGeneratedXMLForFollowUporProgress added IsCategoryList first, this Lbl comes
			// after it. A status of exactly "Progress Notes" becomes the label and is then
			// cleared, so it is not repeated in the details.
			Element lbl = headerSectionList.addElement("Lbl");
			if (followUpStatus.equals("Progress Notes")) {
				lbl.addCDATA(followUpStatus);
				followUpStatus = "";
			} else {
				lbl.addCDATA("Follow Up");
			}
			// With all three values blank, the heading holds only its label and no SectionList.
			if (StringUtils.isBlank(followUp)
					&& StringUtils.isBlank(followUpNotes)
					&& StringUtils.isBlank(followUpStatus)) {
			} else {
				Element section1List = headerSectionList
						.addElement("SectionList");
				Element sectlbl = section1List.addElement("Lbl");
				sectlbl.addCDATA(visitDate);
				Element section1 = section1List.addElement("Section");
				Element section1lbl = section1.addElement("Lbl");
				section1lbl.addCDATA(followUp);
				// details is the status, then a newline if the status is non-blank, then the
				// stripped notes. For example, status "Stable" and notes "<b>Call</b>" give
				// "Stable\nCall"; with status "Progress Notes", the cleared status leaves just
				// "Call".
				StringBuilder strBld = new StringBuilder(followUpStatus);
				if (StringUtils.isBlank(followUpNotes)) {

				} else {
					if (StringUtils.isBlank(strBld.toString())) {

					} else {
						strBld.append("\n");
					}
					strBld.append(tagsR(followUpNotes));
				}
				Element section1Details = section1.addElement("details");
				section1Details.addCDATA(strBld.toString());
			}
		}

		// The complaint text is HTML-like, with lines separated by "<br>". If it contains "</b>",
		// each line is split into a bold label Section and its trailing detail. Otherwise only the
		// first line becomes a single Section with empty details.
		if (elementName.equals("Complaint")) {
			Element root = null;
			int complaintFlgc = 1;
			boolean flag = false;
			Element fs = null;
			XPath x = DocumentHelper.createXPath("//rxpad/complaint/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			if (xmlDoc != null) {
				if (selectSingleNode != null && !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);

					String complaint = selectSingleNode.getText().toString();
					// indexOf > 0 serves as the presence test here and in the loop below, so a
					// match at index 0 does not count.
					if (complaint.indexOf("</b>") > 0)
						complaintFlgc = 0;
					else
						complaintFlgc = 1;
					if (complaintFlgc == 0) {
						String content = "";
						String cer = "";
						String cef = "";
						// Each pass consumes the text up to the first "<br>". For example,
						// "<b>Pain</b> 3 days<br><b>Fever</b><br>" first gives cer "<b>Pain" and
						// cef "</b> 3 days", which tagsR turns into "Pain" and " 3 days". The
						// remainder "<b>Fever</b><br>" then gives "Fever" with empty details. Only
						// text followed by a "<br>" becomes a Section.
						while (complaint.lastIndexOf("<br>") > 0) {
							int listIndex = complaint.indexOf("<br>");
							content = complaint.substring(0, listIndex);
							if (content.indexOf("<b>") > 0
									|| content.indexOf("</b>") > 0) {
								cer = content.substring(
										content.lastIndexOf("<b>"),
										content.lastIndexOf("</b>"));
								cef = content.substring(
										content.lastIndexOf("</b>"),
										content.length());

							} else {
								cer = content.substring(0, listIndex);
								cef = "";

							}
							fs = root.addElement("Section");
							Element rootLbl1 = fs.addElement("Lbl");
							rootLbl1.addCDATA(tagsR(cer));
							Element fsDetail = fs.addElement("details");
							fsDetail.addCDATA(tagsR(cef));
							complaint = complaint.substring(listIndex + 4,
									complaint.length());
							if (complaint.length() <= 0) {
								break;
							}
						}
					} else if (complaintFlgc == 1) {
						// Without bold markup, the text before the first "<br>" (or the whole text
						// when there is none) becomes the Section label, and details is the empty
						// string cf.
						int bFlag = complaint.indexOf("<br>");
						String content = "";
						String cf = "";
						if (bFlag > 0) {
							content = complaint.substring(0, bFlag);
						} else
							content = complaint.substring(0,
									complaint.length());
						fs = root.addElement("Section");
						Element rootLbl1 = fs.addElement("Lbl");
						rootLbl1.addCDATA(tagsR(content));
						Element fsDetail = fs.addElement("details");
						fsDetail.addCDATA(cf);
						bFlag = bFlag + 4;
						if (bFlag > 3)
							complaint.substring(bFlag, complaint.length());
					} else {
						fs = root.addElement("Section");
						Element fsLbl = fs.addElement("Lbl");
						fsLbl.addCDATA("Including Anatomy State :");
						Element fsDetail = fs.addElement("details");
						fsLbl.addCDATA(complaint);
					}
				}

				// The notes use the same dated SectionList as the complaint sections when these
				// exist, and a new dated list otherwise.
				XPath xp2 = DocumentHelper
						.createXPath("//rxpad/complaint/additionalNotes");
				if (!StringUtils.isEmpty(xp2.getText())) {
					Element n2 = (Element) xp2.selectSingleNode(xmlDoc);
					if (n2 != null && !StringUtils.isEmpty(n2.getText())) {
						if (!flag) {
							root = headerSectionList.addElement("SectionList");
							Element rootLbl = root.addElement("Lbl");
							rootLbl.addCDATA(visitDate);
						}
						Element root1Lbl = root.addElement("Section");
						Element root1Lblc = root1Lbl.addElement("Lbl");
						root1Lblc.addCDATA("Notes:");
						Element root1Lbl1c = root1Lbl.addElement("details");
						root1Lbl1c.addCDATA(tagsR(n2.getText()));
					}
				}
			}
		}

		// Same line and bold splitting as Complaint, applied to //rxpad/diagnosis/text; the
		// Complaint trace above holds here too.
		if (elementName.equals("Diagnosis")) {
			Element root = null;
			int diagnosisFlag = 1;
			boolean flag = false;
			Element fs = null;
			XPath x = DocumentHelper.createXPath("//rxpad/diagnosis/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);

			if (selectSingleNode != null && !StringUtils.isEmpty(selectSingleNode.getText())) {
				flag = true;
				root = headerSectionList.addElement("SectionList");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				String diagnosis = selectSingleNode.getText().toString();
				if (diagnosis.indexOf("</b>") > 0)
					diagnosisFlag = 0;
				else
					diagnosisFlag = 1;
				if (diagnosisFlag == 0) {
					String content = "";
					String cer = "";
					String cef = "";
					while (diagnosis.lastIndexOf("<br>") > 0) {
						int listIndex = diagnosis.indexOf("<br>");
						content = diagnosis.substring(0, listIndex);
						if (content.indexOf("<b>") > 0
								|| content.indexOf("</b>") > 0) {
							cer = content.substring(content.lastIndexOf("<b>"),
									content.lastIndexOf("</b>"));
							cef = content.substring(
									content.lastIndexOf("</b>"),
									content.length());

						} else {
							cer = content.substring(0, listIndex);
							cef = "";

						}
						fs = root.addElement("Section");
						Element rootLbl1 = fs.addElement("Lbl");
						rootLbl1.addCDATA(tagsR(cer));
						Element fsDetail = fs.addElement("details");
						fsDetail.addCDATA(tagsR(cef));
						diagnosis = diagnosis.substring(listIndex + 4,
								diagnosis.length());
						if (diagnosis.length() <= 0) {
							break;
						}
					}
				} else if (diagnosisFlag == 1) {
					int bFlag = diagnosis.indexOf("<br>");
					String content = "";
					String cf = "";
					if (bFlag > 0) {
						content = diagnosis.substring(0, bFlag);
					} else
						content = diagnosis.substring(0, diagnosis.length());

					fs = root.addElement("Section");
					Element rootLbl1 = fs.addElement("Lbl");
					rootLbl1.addCDATA(tagsR(content));
					Element fsDetail = fs.addElement("details");
					fsDetail.addCDATA(cf);
					bFlag = bFlag + 4;
					if (bFlag > 3)
						diagnosis.substring(bFlag, diagnosis.length());
				} else {
					fs = root.addElement("Section");
					Element fsLbl = fs.addElement("Lbl");
					fsLbl.addCDATA("Including Anatomy State :");
					Element fsDetail = fs.addElement("details");
					fsLbl.addCDATA(diagnosis);
				}
			}
			XPath xp2 = DocumentHelper
					.createXPath("//rxpad/diagnosis/additionalNotes");
			if (xp2 != null) {
				Element n2 = (Element) xp2.selectSingleNode(xmlDoc);
				if (n2 != null && !StringUtils.isEmpty(n2.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}

					Element root1Lbl = root.addElement("Section");
					Element root1Lblc = root1Lbl.addElement("Lbl");
					root1Lblc.addCDATA("Notes:");
					Element root1Lbl1c = root1Lbl.addElement("details");
					root1Lbl1c.addCDATA(tagsR(n2.getText()));
				}
			}

		}

		// History text from the doctor impression. When it contains "</b><b>", that boundary
		// starts each group: a bold group heading directly followed by a bold item label. Each
		// group becomes its own SectionList under a dated SectionLists element. Text without that
		// boundary becomes one Section labelled "History :" holding the unstripped text.
		if (elementName.equals("ClinicalHistory")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper
					.createXPath("//doctorImpression/history/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			if (selectSingleNode != null && !StringUtils.isEmpty(selectSingleNode.getText())) {
				flag = true;
				root = headerSectionList.addElement("SectionLists");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				// lineR leaves the text as is; the split below works on the raw markup.
				String history = lineR(selectSingleNode.getText().toString());
				if (history.lastIndexOf("</b><b>") > 0) {
					String content = "";
					String fl = "";
					String fr = "";
					while (history.lastIndexOf("</b><b>") > 0) {
						int listIndex = history.indexOf("</b><b>");
						content = history.substring(0, listIndex);
						// Adding 4 skips only "</b>", so fl starts with the "<b>" of the group's
						// first item label. For example,
						// "<b>General</b><b>Fever</b>yes<b>Cough</b>no" gives content "<b>General"
						// and fl "<b>Fever</b>yes<b>Cough</b>no".
						fl = history.substring(listIndex + 4, history.length());
						int listIndex1 = 0;
						if (fl.lastIndexOf("</b><b>") > 0) {
							listIndex1 = fl.indexOf("</b><b>");
							fr = fl.substring(0, listIndex1);
						} else {
							fr = fl.substring(0, fl.length());
						}
						// When another group follows, fr ends just before the next boundary, and
						// its last "<b>" opens the next group's heading. sub cuts that heading off
						// so it is not read as an item of this group. In the example above there
						// is no later boundary, so the whole fr "<b>Fever</b>yes<b>Cough</b>no"
						// goes to sectionlistForm, giving Fever/yes and Cough/no under "General".
						int listIndex2 = fr.lastIndexOf("<b>");

						String sub = fr.substring(0, listIndex2);
						if (fl.lastIndexOf("</b><b>") > 0) {
							// An empty sub, where the next group's heading opens fr straight away,
							// produces no SectionList for this group.
							if (!sub.equals(""))
								sectionlistForm(content, sub, root);
						} else {
							sectionlistForm(content, fr, root);
						}

						// fr is a prefix of fl, so its last "<b>" index is valid in fl. The next
						// pass starts at the following group's heading, or at the last item label
						// when no group follows, in which case the loop ends.
						if (fl.length() > 0) {
							String t = fl.substring(fr.lastIndexOf("<b>"),
									fl.length());
							history = t;
						} else {
							break;
						}
					}

				} else {
					// Fallback for text without "</b><b>": a SectionList with an empty label and
					// one "History :" Section holding the raw text.
					Element sectionList1 = root.addElement("SectionList");
					Element section1lbl = sectionList1.addElement("Lbl");
					section1lbl.addCDATA("");
					Element section1 = sectionList1.addElement("Section");
					Element section1Details = section1.addElement("Lbl");
					section1Details.addCDATA("History :");
					Element section1Details1 = section1.addElement("details");
					section1Details1.addCDATA(selectSingleNode.getText());
				}
			}

			XPath x1 = DocumentHelper
					.createXPath("//doctorImpression/historyNotes/text");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				// Whitespace-only notes are skipped. The notes go in their own SectionList
				// labelled "Additional Notes: " inside the same SectionLists as the history
				// groups.
				if (selectSingleNode1 != null && !StringUtils.isEmpty(selectSingleNode1.getText().trim())
						&& !selectSingleNode1.getText().equals("  ")) {
					if (!flag) {
						root = headerSectionList.addElement("SectionLists");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root1Lbl = root.addElement("SectionList");
					Element root1Lblc = root1Lbl.addElement("Lbl");
					root1Lblc.addCDATA("Additional Notes: ");
					Element root1l = root1Lbl.addElement("Section");
					Element root1Lbl1 = root1l.addElement("Lbl");
					root1Lbl1.addCDATA("Notes:");
					Element root1Lbl1c = root1l.addElement("details");
					root1Lbl1c.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Same grouping as ClinicalHistory, applied to //doctorImpression/exam/text, with a single
		// space counting as empty. It differs when a group's sub is empty: the original text is
		// re-read, everything after its first boundary goes to sectionlistFormOptoSpec as one
		// SectionList, and the loop ends.
		if (elementName.equals("ClinicalExam")) {
			Element root1 = null;
			boolean flag = false;
			XPath x1 = DocumentHelper
					.createXPath("//doctorImpression/exam/text");
			Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
			if (selectSingleNode1 != null && !StringUtils.isEmpty(selectSingleNode1.getText())
					&& !selectSingleNode1.getText().equals(" ")) {
				flag = true;
				root1 = headerSectionList.addElement("SectionLists");
				Element rootLbl = root1.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				String exam = lineR(selectSingleNode1.getText().toString());
				if (exam.lastIndexOf("</b><b>") > 0) {
					String content = "";
					String fl = "";
					String fr = "";
					while (exam.lastIndexOf("</b><b>") > 0) {
						int listIndex = exam.indexOf("</b><b>");
						content = exam.substring(0, listIndex);
						fl = exam.substring(listIndex + 4, exam.length());
						int listIndex1 = 0;
						if (fl.lastIndexOf("</b><b>") > 0) {
							listIndex1 = fl.indexOf("</b><b>");
							fr = fl.substring(0, listIndex1);
						} else {
							fr = fl.substring(0, fl.length());
						}
						int listIndex2 = fr.lastIndexOf("<b>");

						String sub = fr.substring(0, listIndex2);
						// An empty sub means bold labels follow each other with no plain text
						// between them, the layout sectionlistFormOptoSpec splits.
						if (sub.equals("")) {
							exam = lineR(selectSingleNode1.getText()
									.toString());
							int idx = exam.indexOf("</b><b>");
							content = exam.substring(0, idx);
							fl = exam.substring(idx + 4, exam.length());
							sectionlistFormOptoSpec(content, fl, root1);
							break;
						}

						else {
							if (fl.lastIndexOf("</b><b>") > 0) {
								sectionlistForm(content, sub, root1);
							} else {
								sectionlistForm(content, fr, root1);
							}
						}

						if (fl.length() > 0) {
							String t = fl.substring(fr.lastIndexOf("<b>"),
									fl.length());
							exam = t;
						} else {
							break;
						}
					}

				} else {
					Element sectionList1 = root1.addElement("SectionList");
					Element section1lbl = sectionList1.addElement("Lbl");
					section1lbl.addCDATA("");
					Element section1 = sectionList1.addElement("Section");
					Element section1Details = section1.addElement("Lbl");
					section1Details.addCDATA("Examination :");
					Element section1Details1 = section1.addElement("details");
					section1Details1.addCDATA(selectSingleNode1.getText());
				}
			}

			XPath x2 = DocumentHelper
					.createXPath("//doctorImpression/examNotes/text");
			if (x2 != null) {
				Element selectSingleNode2 = (Element) x2.selectSingleNode(xmlDoc);
				if (selectSingleNode2 != null && !StringUtils.isEmpty(selectSingleNode2.getText())
						&& !selectSingleNode2.getText().equals(" ")) {
					// With notes but no exam text, the new SectionLists is labelled "Clinical
					// Exam" rather than with the visit date.
					if (!flag) {
						root1 = headerSectionList.addElement("SectionLists");
						Element rootLbl2 = root1.addElement("Lbl");
						rootLbl2.addCDATA("Clinical Exam");
					}
					Element notesList = root1.addElement("SectionList");
					Element rootLb2 = notesList.addElement("Lbl");
					rootLb2.addCDATA("Additional Notes: ");
					Element root2lbs = notesList.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode2.getText()));
				}
			}
		}

		// Test result text and notes; isBlank means whitespace-only values are skipped.
		if (elementName.equals("ClinicalTestResult")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper
					.createXPath("//doctorImpression/testresult/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isBlank(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					// The Section's Lbl element is added with no content, so only the stripped
					// result shows in details.
					rootList.addElement("Lbl");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(tagsR(selectSingleNode.getText()));
				}
			}

			XPath x1 = DocumentHelper
					.createXPath("//doctorImpression/testresultnotes/text");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isBlank(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Plain Investigation section for the non-rx-pad summary; both text and notes are stripped
		// by tagsR.
		if (elementName.equals("Investigation")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//rxpad/investgation/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("Investigation:");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(tagsR(selectSingleNode.getText()));
				}
			}
			XPath x1 = DocumentHelper.createXPath("//rxpad/investgation/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Physiotherapy exercise text is copied unstripped into details, while the notes go
		// through tagsR.
		if (elementName.equals("Physiotherapy")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//rxpad/phyExercise/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("Physiotherapy:");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(selectSingleNode.getText());
				}
			}
			XPath x1 = DocumentHelper
					.createXPath("//rxpad/phyExercise/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {

						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}

					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));

				}
			}
		}

		// Like Physiotherapy: instruction text stays raw and the notes are stripped.
		if (elementName.equals("Instruction")) {
			boolean flag = false;
			Element root = null;
			XPath x = DocumentHelper.createXPath("//rxpad/instruction/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("Instruction:");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(selectSingleNode.getText());
				}
			}

			XPath x1 = DocumentHelper
					.createXPath("//rxpad/instruction/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Reads drug elements with "text" and "manyGeneric" attributes directly under
		// //rxpad/medicine. Each drug becomes a Section labelled "- name", with the generic text
		// plus two newlines as details. Missing attributes are not checked before getText.
		if (elementName.equals("Medicines")) {
			XPath x1 = DocumentHelper.createXPath("//rxpad/medicine/drug");
			List drugs = x1.selectNodes(xmlDoc, x1);
			Log.e("drugs . size:::::::::::: ", Integer.toString(drugs.size()));
			boolean drugFlag = false;
			Element root = null;
			if (drugs.size() > 0) {
				drugFlag = true;
				Log.e("drugFlag:::::::::::: ", elementName);
				root = headerSectionList.addElement("SectionList");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);

				Iterator drIt = drugs.iterator();
				while(drIt != null && drIt.hasNext()) {
					Element drug = (Element) drIt.next();
					Element rootList = root.addElement("Section");
					String drugName = drug.attribute("text").getText();
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("- "+drugName);
					StringBuilder name = new StringBuilder(drug.attribute("manyGeneric").getText());
					name.append("\n");
					name.append("\n");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(name.toString());
				}

			}

			XPath x2 = DocumentHelper.createXPath("//rxpad/medicine/additionalNotes");
			if (x2 != null) {
				Element selectSingleNode3 = (Element) x2.selectSingleNode(xmlDoc);
				if (selectSingleNode3 != null
						&& !StringUtils.isEmpty(selectSingleNode3.getText())) {
					if (!drugFlag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode3.getText()));
				}
			}
		}

		// Plan notes come from a planNotesPad document. "<br>" becomes a newline, and other markup
		// is kept as is.
		if (elementName.equals("Plan")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//planNotesPad/planNotes/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			if (selectSingleNode != null
					&& !StringUtils.isEmpty(selectSingleNode.getText())) {
				flag = true;
				root = headerSectionList.addElement("SectionList");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				String pliStr = selectSingleNode.getText();
				// Only the exact lowercase "<br>" is converted.
				pliStr = pliStr.replaceAll("<br>", "\n");
				Element rootList = root.addElement("Section");
				Element rtlbl = rootList.addElement("Lbl");
				Element rtDetail = rootList.addElement("details");
				rtDetail.addCDATA(pliStr);
			}
			XPath x1 = DocumentHelper.createXPath("//planNotesPad/planNotes/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Diet text has each "<br>" turned into a comma. For example, "rice<br>dal" shows as
		// "rice,dal".
		if (elementName.equals("Diet")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//rxpad/diet/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("diet:");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(replaceBrWithComma(selectSingleNode.getText()));
				}
			}

			XPath x1 = DocumentHelper.createXPath("//rxpad/diet/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		if (elementName.equals("Orthotics")) {
			boolean flag = false;
			Element root = null;
			XPath x = DocumentHelper.createXPath("//rxpad/orthotics/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("Orthotics:");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(selectSingleNode.getText());
				}
			}

			XPath x1 = DocumentHelper.createXPath("//rxpad/orthotics/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Same group splitting as ClinicalHistory over the investigation observation notes, but
		// with no fallback. Text without "</b><b>" leaves a dated SectionLists with no groups.
		if (elementName.equals("InvestigationFindings")) {
			Element root1 = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//investigationObPad/inObservationNotes/text");
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root1 = headerSectionList.addElement("SectionLists");
					Element rootLbl = root1.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					String fdgStr = lineR(selectSingleNode.getText().toString());
					while (fdgStr.lastIndexOf("</b><b>") > 0) {
						String fl = "";
						String fr = "";
						int listIndex = fdgStr.indexOf("</b><b>");
						String content = fdgStr.substring(0, listIndex);
						fl = fdgStr.substring(listIndex + 4, fdgStr.length());
						int listIndex1 = 0;
						if (fl.lastIndexOf("</b><b>") > 0) {
							listIndex1 = fl.indexOf("</b><b>");
							fr = fl.substring(0, listIndex1);
						} else {
							fr = fl.substring(0, fl.length());
						}
						int listIndex2 = fr.lastIndexOf("<b>");
						String sub = fr.substring(0, listIndex2);
						if (fl.lastIndexOf("</b><b>") > 0) {
							sectionlistForm(content, sub, root1);
						} else {
							sectionlistForm(content, fr, root1);
						}
						if (fl.length() > 0) {
							fdgStr = fl.substring(fr.lastIndexOf("<b>"),
									fl.length());
						} else {
							break;
						}
					}
				}
			}
			XPath x1 = DocumentHelper.createXPath("//investigationObPad/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root1 = headerSectionList.addElement("SectionLists");
						Element rootLbl = root1.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root1.addElement("SectionList");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Additional Notes: ");
					Element root2lb2 = root2lbs.addElement("Section");
					Element root2lb3 = root2lb2.addElement("Lbl");
					root2lb3.addCDATA("Notes:");
					Element root2lbs1 = root2lb2.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Procedure text and notes, both stripped by tagsR, sharing one dated SectionList when
		// both exist.
		if (elementName.equals("Procedure")) {
			boolean flag = false;
			Element root = null;
			XPath x = DocumentHelper.createXPath("//rxpad/procedure/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			if (selectSingleNode != null
					&& !StringUtils.isEmpty(selectSingleNode.getText())) {
				flag = true;
				root = headerSectionList.addElement("SectionList");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				Element rootList = root.addElement("Section");
				Element rtlbl = rootList.addElement("Lbl");
				rtlbl.addCDATA("Procedure:");
				Element rtDetail = rootList.addElement("details");
				rtDetail.addCDATA(tagsR(selectSingleNode.getText()));
			}

			XPath x1 = DocumentHelper.createXPath("//rxpad/procedure/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Same layout as Procedure, for the surgery node.
		if (elementName.equals("Surgery")) {
			boolean flag = false;
			Element root = null;
			XPath x = DocumentHelper.createXPath("//rxpad/surgery/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			if (selectSingleNode != null
					&& !StringUtils.isEmpty(selectSingleNode.getText())) {
				flag = true;
				root = headerSectionList.addElement("SectionList");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				Element rootList = root.addElement("Section");
				Element rtlbl = rootList.addElement("Lbl");
				rtlbl.addCDATA("Surgery:");
				Element rtDetail = rootList.addElement("details");
				rtDetail.addCDATA(tagsR(selectSingleNode.getText()));
			}

			XPath x1 = DocumentHelper.createXPath("//rxpad/surgery/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// The headings from MRN through Team each copy one text node unstripped into a dated
		// SectionList whose Section has an empty label. Blank values add nothing, and these
		// headings have no notes.
		if (elementName.equals("MRN") && xmlDoc != null) {
			String x = "//rxpad/mrn/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("IPD") && xmlDoc != null) {
			String x = "//rxpad/ipd/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("Room") && xmlDoc != null) {
			String x = "//rxpad/room/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("DateOfAdmission") && xmlDoc != null) {
			String x = "//rxpad/dateofadmission/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("DateOfDischarge") && xmlDoc != null) {
			String x = "//rxpad/dateofdischarge/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("MLC") && xmlDoc != null) {
			String x = "//rxpad/mlc/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("ReceptionNotes") && xmlDoc != null) {
			String x = "//rxpad/receptionnotes/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("AdmissionNotes") && xmlDoc != null) {
			String x = "//rxpad/admissionnotes/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}
		
		if (elementName.equals("Immunization") && xmlDoc != null) {
			String x = "//rxpad/immunizationNotes/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("TreatmentNotes") && xmlDoc != null) {
			String x = "//rxpad/treatmentNotes/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("Result") && xmlDoc != null) {
			String x = "//rxpad/resultNotes/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		if (elementName.equals("Team") && xmlDoc != null) {
			String x = "//rxpad/teamNotes/text";
			commonTextSectionFromRxPadDO(x, xmlDoc, headerSectionList, visitDate);
		}

		// Post procedure and post surgery notes go through commonTextSectionFromRxPad, which also
		// skips them when their heading text is in duplicateElement.
		if (elementName.equals("PostProcedureNotes"))
			commonTextSectionFromRxPad("//procedureNotesPad/text", xmlDoc, headerSectionList, visitDate, "//procedureNotesPad/additional_notes_text", "Post Procedure Notes");
		if (elementName.equals("PostSurgeryNotes"))
			commonTextSectionFromRxPad("//surgeryNotesPad/surgeryNotes/text", xmlDoc, headerSectionList, visitDate, "//surgeryNotesPad/additionalNotes", "Post Surgery Notes");

		// Each chemo dose category becomes a SectionList labelled with its name, holding one
		// Section of its drug items. Notes get a separate "Additional Notes: " SectionList.
		if (elementName.equals("Chemotherapy")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//chemopad/doses/category");
			List categories = x.selectNodes(xmlDoc, x);
			if (categories.size() > 0) {
				flag = true;
				root = headerSectionList.addElement("SectionLists");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);

				Element root1 = null;
				// Shared by all categories, so each category's Section label lists every category
				// name so far. For "A" then "B" the labels are "A\n" and "A\n\nB\n".
				StringBuilder catNamStrBd = new StringBuilder("");
				
				Iterator cat = categories.iterator();
				while(cat != null && cat.hasNext()) {
					Element category = (Element)cat.next();
					
					root1 = root.addElement("SectionList");
					Element rootLbl1 = root1.addElement("Lbl");
					rootLbl1.addCDATA(category.attribute("name").getText());

					Element currentCategSection = null;
					if(StringUtils.isBlank(catNamStrBd.toString())){
						
					} else {
						catNamStrBd.append("\n");
					}
					catNamStrBd.append(category.attribute("name").getText());
					catNamStrBd.append("\n");
					currentCategSection = root1.addElement("Section");
					Element drugCategLbl = currentCategSection.addElement("Lbl");
					drugCategLbl.addCDATA(catNamStrBd.toString());

					// Items are joined with ", ". Each item is its drugName immediately followed
					// by its genericformula with no separator, e.g. "X(x), Y(y)".
					Iterator items = category.selectNodes("item").iterator();
					StringBuilder itemsStrBd = new StringBuilder("");
					while(items != null && items.hasNext()) {
						Element item = (Element)items.next();
						if(StringUtils.isBlank(itemsStrBd.toString())) {
						} else {
							itemsStrBd.append(",");
							itemsStrBd.append(" ");
						}
						itemsStrBd.append(item.attribute("drugName").getText());
						itemsStrBd.append(item.attribute("genericformula").getText());
					}
					Element drugItemDetails = currentCategSection.addElement("details");
					drugItemDetails.addCDATA(itemsStrBd.toString());
				}
			}

			XPath x2 = DocumentHelper.createXPath("//chemopad/additionalNotes");
			if (x2 != null) {
				Element selectSingleNode2 = (Element) x2.selectSingleNode(xmlDoc);
				if (selectSingleNode2 != null
						&& !StringUtils.isEmpty(selectSingleNode2.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionLists");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root1 = root.addElement("SectionList");
					Element rootLb2 = root1.addElement("Lbl");
					rootLb2.addCDATA("Additional Notes: ");
					Element root2lbs = root1.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode2.getText()));
				}
			}
		}

		// Each radiotherapy section becomes a Section whose details list its questions and
		// answers. Notes get a separate dated SectionList.
		if (elementName.equals("Radiation")) {
			XPath x = DocumentHelper
					.createXPath("//radiotherapyPad/section_list/section");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			// Entered only when the first matching section has non-empty text; the full list of
			// sections is then selected again.
			if (selectSingleNode != null
					&& !StringUtils.isEmpty(selectSingleNode.getText())) {
				Element sectionList = headerSectionList
						.addElement("SectionList");
				Element sectionListLbl = sectionList.addElement("Lbl");
				sectionListLbl.addCDATA(visitDate);
				List sectionNodes = x.selectNodes(xmlDoc, x);

				Element sectionList1 = null;
				Element sectionList2 = null;
				// Shared across sections, so each Section label repeats all earlier section
				// titles, separated by a blank line, followed by its own title.
				StringBuilder detailsStr = new StringBuilder("");
				for (Iterator it = sectionNodes.iterator(); it.hasNext();) {
					Element sectionBuilder = (Element) it.next();
					sectionList1 = sectionList.addElement("Section");
					sectionList2 = sectionList1.addElement("Lbl");

					if (StringUtils.isBlank(detailsStr.toString())) {

					} else {
						detailsStr.append("\n");
						detailsStr.append("\n");
					}
					detailsStr.append(getValue("section_title", sectionBuilder));
					detailsStr.append("\n");

					sectionList2.addCDATA(detailsStr.toString());
					List qServices = (List) sectionBuilder
							.selectNodes("question_list");
					StringBuilder qServicesStrBd = new StringBuilder("");
					// Each question renders as "name: " followed by its responses joined with ",
					// ", each response followed by its value when that is non-blank. For example,
					// qr "50" with qrvalue "Gy" gives "Dose: 50 Gy". Consecutive questions are
					// appended with no separator.
					for (Iterator it2 = qServices.iterator(); it2.hasNext();) {
						Element qListBuilder = (Element) it2.next();
						List cases = qListBuilder.selectNodes("question");
						for (Iterator it21 = cases.iterator(); it21.hasNext();) {
							Element caseBuilder = (Element) it21.next();
							StringBuilder questionNameStr = new StringBuilder(
									getValue("question_name", caseBuilder));
							questionNameStr.append(": ");
							List disTypes = caseBuilder
									.selectNodes("question_responses/question_response");

							StringBuilder qrNameStr = new StringBuilder("");
							for (Iterator it3 = disTypes.iterator(); it3
									.hasNext();) {
								Element disTypeBuilder = (Element) it3.next();
								if (StringUtils.isBlank(qrNameStr.toString())) {

								} else {
									qrNameStr.append(",");
									qrNameStr.append(" ");
								}
								qrNameStr.append(getValue("qr", disTypeBuilder));
								String qrStr = getValue("qrvalue",
										disTypeBuilder);
								if (StringUtils.isBlank(qrStr)) {
								} else {
									qrNameStr.append(" ");
									qrNameStr.append(qrStr);
								}
							}
							qServicesStrBd.append(questionNameStr.toString());
							qServicesStrBd.append(qrNameStr.toString());
						}

					}
					Element sectionlistDetail = sectionList1
							.addElement("details");
					sectionlistDetail.addCDATA(qServicesStrBd.toString());
				}
			}

			// Radiation notes always get their own dated SectionList, separate from the sections
			// list.
			XPath notesPath = DocumentHelper
					.createXPath("//radiotherapyPad/additional_notes_text");
			if (notesPath != null) {
				Element notesPathSection = (Element) notesPath
						.selectSingleNode(xmlDoc);
				if (notesPathSection != null
						&& !StringUtils.isEmpty(notesPathSection.getText())) {

					Element sectionList1 = headerSectionList
							.addElement("SectionList");
					Element sectionList1Lbl = sectionList1.addElement("Lbl");
					sectionList1Lbl.addCDATA(visitDate);
					Element sectionList2 = sectionList1
							.addElement("Section");
					Element section1lbl = sectionList2.addElement("Lbl");
					section1lbl.addCDATA("Notes:");

					Element section1Details1 = sectionList2
							.addElement("details");
					section1Details1.addCDATA(tagsR(notesPathSection.getText()));
				}
			}
		}
		
		// Lists vitals as "n. name value unit". Vitals with a blank value are skipped and do not
		// use up a number: values "" then "98" give a single "1. Pulse 98 bpm".
		if (elementName.equals("Vitals")) {
			XPath x1 = DocumentHelper.createXPath("//Vitals/Vital");
			List vitals = x1.selectNodes(xmlDoc, x1);
			Log.e("vitals . size:::::::::::: ", Integer.toString(vitals.size()));
			Element root = null;
			if (vitals.size() > 0) {
				Log.e("vitalFlag:::::::::::: ", elementName);
				root = headerSectionList.addElement("SectionList");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);

				Iterator drIt = vitals.iterator();
				int i = 1;
				while(drIt != null && drIt.hasNext()) {
					Element vital = (Element) drIt.next();
					System.out.println("vital.attribut.getText() for date time :::"+vital.attribute("value").getText());
					// Only vitals whose trimmed value is non-empty are listed.
					if(!StringUtils.trim(vital.attribute("value").getText()).equals("")){
						String vitalCDATA = (i++)+". "+vital.attribute("name").getText()+" "+vital.attribute("value").getText()+" "+vital.attribute("unit").getText();
						System.out.println("vitalCDATA :::"+vitalCDATA);
						Element rootList = root.addElement("Section");
						Element rtlbl = rootList.addElement("Lbl");
						rtlbl.addCDATA(vitalCDATA);
						Element rtDetail = rootList.addElement("details");
						rtDetail.addCDATA("");
					}
				}
			}
		}
		 
		// The referral text is copied unstripped into details, with an empty Section label.
		if (elementName.equals("referTo") && xmlDoc != null) {
			XPath xPath = null;
			Element pwDirectorNode = null;
			xPath = DocumentHelper.createXPath("//rxpad/pwReferral/text");
			pwDirectorNode = (Element) xPath.selectSingleNode(xmlDoc);
			if (pwDirectorNode != null && !StringUtils.isBlank(pwDirectorNode.getText())) {

				Element sectionList = headerSectionList.addElement("SectionList");
				Element sectionListLbl = sectionList.addElement("Lbl");
				sectionListLbl.addCDATA(visitDate);

				Element sectionList1 = sectionList.addElement("Section");
				Element sectionList2 = sectionList1.addElement("Lbl");
				sectionList2.addCDATA("");

				Element ltDetail1 = sectionList1.addElement("details");
				ltDetail1.addCDATA(pwDirectorNode.getText());
			}
		}

		// Same grouping as ClinicalExam over //doctorImpression/stage/text, including the
		// sectionlistFormOptoSpec path for consecutive bold labels.
		if (elementName.equals("Staging")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//doctorImpression/stage/text");
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			if ((selectSingleNode != null) && (!StringUtils.isBlank(selectSingleNode.getText()))) {
				flag = true;
				root = headerSectionList.addElement("SectionLists");
				Element rootLbl = root.addElement("Lbl");
				rootLbl.addCDATA(visitDate);
				String stage = lineR(selectSingleNode.getText().toString());
				if (stage.lastIndexOf("</b><b>") > 0) {
					String fl = "";
					String fr = "";
					while (stage.lastIndexOf("</b><b>") > 0) {
						int listIndex = stage.indexOf("</b><b>");
						String content = stage.substring(0, listIndex);
						fl = stage.substring(listIndex + 4, stage.length());
						int listIndex1 = 0;
						if (fl.lastIndexOf("</b><b>") > 0) {
							listIndex1 = fl.indexOf("</b><b>");
							fr = fl.substring(0, listIndex1);
						} else {
							fr = fl.substring(0, fl.length());
						}
						int listIndex2 = fr.lastIndexOf("<b>");
						String sub = fr.substring(0, listIndex2);
						if (sub.equals("")) {
							stage = lineR(selectSingleNode.getText().toString());
							int idx = stage.indexOf("</b><b>");
							content = stage.substring(0, idx);
							fl = stage.substring(idx + 4, stage.length());
							sectionlistFormOptoSpec(content,fl, root);
							break;
						} else {
							if (fl.lastIndexOf("</b><b>") > 0)
								sectionlistForm(content, sub, root);
							else
								sectionlistForm(content, fr, root);
						}
						if (fl.length() > 0) {
							stage = fl.substring(fr.lastIndexOf("<b>"),fl.length());
						} else
							break;
					}
				} else{
					// Fallback for unsplit stage text: empty list and Section labels, with the raw
					// text as details.
					Element sectionList1 = root.addElement("SectionList");
					Element section1lbl = sectionList1.addElement("Lbl");
					section1lbl.addCDATA("");
					Element section1 = sectionList1.addElement("Section");
					Element section1Details = section1.addElement("Lbl");
					section1Details.addCDATA("");
					Element section1Details1 = section1.addElement("details");
					section1Details1.addCDATA(selectSingleNode.getText());
				}
			}
			XPath x1 = DocumentHelper.createXPath("//doctorImpression/stageNotes/text");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if ((selectSingleNode1 != null)	&& !StringUtils.isBlank(selectSingleNode1.getText())) {
					// Notes without stage text are placed under a SectionLists labelled "Staging"
					// rather than the visit date.
					if (!flag){
						root = headerSectionList.addElement("SectionLists");
						Element rootLbl = root.addElement("Lbl");
						rootLbl.addCDATA("Staging");
					}
					Element root2lbs = root.addElement("SectionList");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Additional Notes:");
					Element root2lb2 = root2lbs.addElement("Section");
					Element root2lb3 = root2lb2.addElement("Lbl");
					root2lb3.addCDATA("Notes:");
					Element root2lbs1 = root2lb2.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}

		// Case-of text has "<br>" turned into commas; notes are stripped by tagsR.
		if (elementName.equals("caseOf")) {
			Element root = null;
			boolean flag = false;
			XPath x = DocumentHelper.createXPath("//rxpad/caseOf/text");

			
			if (x != null) {
				Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
				if (selectSingleNode != null
						&& !StringUtils.isEmpty(selectSingleNode.getText())) {
					flag = true;
					root = headerSectionList.addElement("SectionList");
					Element rootLbl = root.addElement("Lbl");
					rootLbl.addCDATA(visitDate);
					Element rootList = root.addElement("Section");
					Element rtlbl = rootList.addElement("Lbl");
					rtlbl.addCDATA("Case Of:");
					Element rtDetail = rootList.addElement("details");
					rtDetail.addCDATA(replaceBrWithComma(selectSingleNode.getText()));
				}
			}

			XPath x1 = DocumentHelper.createXPath("//rxpad/caseOf/additionalNotes");
			if (x1 != null) {
				Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null
						&& !StringUtils.isEmpty(selectSingleNode1.getText())) {
					if (!flag) {
						root = headerSectionList.addElement("SectionList");
						Element rootLbl = root.addElement("lbl");
						rootLbl.addCDATA(visitDate);
					}
					Element root2lbs = root.addElement("Section");
					Element root2lb1 = root2lbs.addElement("Lbl");
					root2lb1.addCDATA("Notes:");
					Element root2lbs1 = root2lbs.addElement("details");
					root2lbs1.addCDATA(tagsR(selectSingleNode1.getText()));
				}
			}
		}
		
		// Self monitoring uses the shared text-plus-notes builder with the heading "Self
		// Monitoring".
		if (elementName.equals("selfMonitoring"))
			commonTextSectionFromRxPad("//rxpad/selfMonitoring/text", xmlDoc,
					headerSectionList, visitDate,
					"//rxpad/selfMonitoring/additionalNotes", "Self Monitoring");

	}
	
	/**
	 * Joins the string form of each element with commas, e.g. [a, b] gives "a,b". A null or empty
	 * list returns null.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	private static String getArrayValue(List a) {
		String ret = null;
		if ((a == null) || (a.size() == 0)) {
			return ret;
		}
		StringBuffer sb = new StringBuffer();

		for (Iterator it = a.iterator(); it.hasNext();) {
			sb.append(it.next()).append(",");
		}
		String s = sb.toString();
		// Drops the one trailing comma appended after the last element.
		ret = s.substring(0, s.length() - 1);
		return ret;
	}

	/**
	 * Decodes the five XML entities and then strips anything shaped like a tag. Encoded tags such
	 * as "&lt;b&gt;" are decoded first and so get removed too. "&amp;" is decoded after "&lt;" and
	 * "&gt;", so "&amp;lt;" ends up as the literal text "&lt;". Input must be non-null.
	 */
	private static String tagsR(String content) {

		// Each "</TEXTFORMAT>" becomes a newline before tags are stripped, so formatted blocks
		// keep their line breaks.
		content = content.replaceAll("</TEXTFORMAT>", "\n");
		content = content.replaceAll("&lt;", "<");
		content = content.replaceAll("&gt;", ">");
		content = content.replaceAll("&amp;", "&");
		content = content.replaceAll("&quot;", "\"");
		content = content.replaceAll("&apos;", "'");
		// Removes everything from a "<" to the next ">", so ordinary text such as "a < b > c"
		// becomes "a  c".
		Pattern p = Pattern.compile("</?[^>]*>");
		return p.matcher(content).replaceAll("");

	}

	/**
	 * Only the exact lowercase "<br>" is replaced; other break forms pass through.
	 */
	private static String replaceBrWithComma(String content) {
		content = content.replaceAll("<br>", ",");
		return content;

	}

	// Splits "<b>label</b>details" pairs into Section elements
	private static Element sectionlistForm(String content, String fr,Element location) {

		// Called with content as the group heading and fr as "<b>label</b>details" pairs; it
		// returns the new SectionList after adding one Section per pair. For example, fr
		// "<b>Fever</b>yes<b>Cough</b>no" gives Sections Fever/yes and Cough/no.
		String cer = "";
		String cef = "";
		Element rootlF = location.addElement("SectionList");
		Element rootLbF = rootlF.addElement("Lbl");
		rootLbF.addCDATA(tagsR(content));
		do {

			// When fr does not start with a tag, a "<b>" is appended so the final details run has
			// an end marker. For example, "Fever</b>yes" becomes "Fever</b>yes<b>", giving
			// Fever/yes, and the leftover "<b>" has no "</b>" and ends the loop.
			if (fr.charAt(0) != '<') {
				cer = fr + "<b>";
			} else {
				cer = fr;
			}
			int lis = 0;
			String lief = "";
			// Without a "</b>" after index 0 the loop ends, and any remaining text produces no
			// Section.
			if (cer.lastIndexOf("</b>") > 0) {
				lis = cer.indexOf("</b>");
				cef = cer.substring(0, lis);
				lief = cer.substring(lis + 4, cer.length());
				int distanceIdx = lief.length();
				// The details run up to the next "<b>", or to the end when no later "<b>" exists
				// after index 0.
				if (lief.lastIndexOf("<b>") > 0) {
					distanceIdx = lief.indexOf("<b>");
				}
				String details = lief.substring(0, distanceIdx);
				sectionForm(cef, details, rootlF);
				details.indexOf("<b>");
				if (lief.lastIndexOf("<b>") > 0) {
					fr = lief.substring(distanceIdx, lief.length());
				} else {
					fr = "";
				}
			} else
				break;

			if (fr.length() <= 0)
				break;

		} while (true);
		return rootlF;
	}

	/**
	 * Splits text where each label and its value are separate bold runs joined by "</b><b>", with
	 * a value running straight into the next label. For example, "<b>A</b><b>1<b>B</b><b>2" gives
	 * Sections A/1 and B/2 under a SectionList labelled with the stripped content.
	 */
	private static Element sectionlistFormOptoSpec(String content, String fr, Element location) {

		String cer = fr;
		String cef = "";
		Element rootlF = location.addElement("SectionList");
		Element rootLbF = rootlF.addElement("Lbl");
		rootLbF.addCDATA(tagsR(content));
		while (cer.lastIndexOf("</b><b>") > 0) {
			int lis = cer.indexOf("</b><b>");
			cef = cer.substring(0, lis);
			fr = cer.substring(lis + 4, cer.length());
			String details;
			int fr_l = fr.indexOf("</b><b>");
			// When another label follows, the value ends at the last "<b>" before the next
			// boundary, and cer restarts at that label. Otherwise the rest of the text is the
			// value and the loop ends.
			if (fr_l > 0) {
				String fl = fr.substring(0, fr.indexOf("</b><b>"));
				int ffi_l = fl.lastIndexOf("<b>");
				details = fl.substring(0, ffi_l);
				cer = fr.substring(ffi_l, fr.length());

			} else {
				details = fr.substring(0, fr.length());
				cer = "";
			}
			sectionForm(cef, details, rootlF);
			if (cer.length() <= 0)
				break;
		}
		return rootlF;
	}

	/**
	 * Adds a Section with a stripped label and stripped details under location and returns it;
	 * both strings must be non-null for tagsR.
	 */
	private static Element sectionForm(String content, String fr, Element location) {

		Element f = location.addElement("Section");
		Element fsLbl = f.addElement("Lbl");
		fsLbl.addCDATA(tagsR(content));
		Element fsDetail = f.addElement("details");
		fsDetail.addCDATA(tagsR(fr));
		return f;
	}

	/**
	 * Returns the text of the first node matching xpath relative to caseBuilder, or "" when
	 * caseBuilder is null or nothing matches.
	 */
	private static String getValue(String xpath, Node caseBuilder) {

		String var = "";
		if (caseBuilder != null) {
			Node node = caseBuilder.selectSingleNode(xpath);
			if (node != null)
				var = node.getText();
		}

		return var;
	}

	/**
	 * Unlike formGeneratedXML, this skips the whole element when the name is in duplicateElement,
	 * and it adds no Lbl. The FollowUP block in FormXmlCaseSummary adds the label after choosing
	 * it from the content.
	 */
	private static void formGeneratedXMLForFollowUporProgress(Element root,String elementName, String xml, String visitDate){
		if (!duplicateElement.contains(elementName)) {
			Element element = root.addElement(elementName);
			Element sectionList = element.addElement("SectionLists");
			Element isCategoryLists = sectionList.addElement("IsCategoryList");
			isCategoryLists.addCDATA("true");
			try {
				FormXmlCaseSummary(xml, elementName, visitDate, sectionList);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Expects a parsed document; every caller checks xmlDoc first. Adds a dated SectionList with
	 * one empty-labelled Section holding the node text unstripped, or nothing when the text is
	 * blank.
	 */
	private static void commonTextSectionFromRxPadDO(String textXPath, Document xmlDoc, 
			Element headerSectionList, String visitDate){
		XPath x1 = DocumentHelper.createXPath(textXPath);
		Element selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
		if (selectSingleNode1 != null && !StringUtils.isBlank(selectSingleNode1.getText())) {
			Element sectionList1 = headerSectionList.addElement("SectionList");
			Element sectionList1Lbl = sectionList1.addElement("Lbl");
			sectionList1Lbl.addCDATA(visitDate);

			Element sectionList2 = sectionList1.addElement("Section");
			Element sectionList2lbl = sectionList2.addElement("Lbl");
			sectionList2lbl.addCDATA("");


			Element sectionListValue = sectionList2.addElement("details");
			sectionListValue.addCDATA(selectSingleNode1.getText());

		}
	}
	
	/**
	 * Writes the text node as a Section labelled with headingText plus ":", then hands off to
	 * fetchRxPadAdditionalNotes. Passing the new SectionList lets the notes join it; when no text
	 * was written, the list is null and the flag is false.
	 */
	private static void commonTextSectionFromRxPad(String textXPath, Document xmlDoc, 
			Element headerSectionList, String visitDate,
			String additionalNotesXPath, String headingText) {
		
		if (!duplicateElement.contains(headingText)) {
			boolean flag = false;
			XPath x1 = DocumentHelper.createXPath(textXPath);
			Element selectSingleNode1 = null;
			Element sectionList1 = null;
			if (x1 != null) {
				selectSingleNode1 = (Element) x1.selectSingleNode(xmlDoc);
				if (selectSingleNode1 != null && !StringUtils.isEmpty(selectSingleNode1.getText())) {
					flag = true;
					sectionList1 = headerSectionList.addElement("SectionList");
					Element sectionList1Lbl = sectionList1.addElement("Lbl");
					sectionList1Lbl.addCDATA(visitDate);

					Element sectionList2 = sectionList1.addElement("Section");
					Element sectionList2lbl = sectionList2.addElement("Lbl");
					sectionList2lbl.addCDATA(headingText + ":");


					Element sectionListValue = sectionList2.addElement("details");
					String showData = "";
					// The test is case-sensitive. Every call in this class passes a heading
					// without lowercase "diet", so those calls take the tagsR branch.
					if(headingText.contains("diet"))
						showData = selectSingleNode1.getText().replaceAll("<br>", "\n");
					else
						showData = tagsR(selectSingleNode1.getText());
					
					sectionListValue.addCDATA(showData);
				}
			}
			fetchRxPadAdditionalNotes(additionalNotesXPath, flag, xmlDoc, sectionList1, headerSectionList, visitDate);
		}
	}	
	
	/**
	 * Adds a "Notes:" Section for the node at additionalNotesXPath. When flag is true, the Section
	 * goes into the SectionList passed in, which the caller created. When flag is false, a new
	 * dated SectionList is created under headerSectionList first. Whitespace-only notes add
	 * nothing.
	 */
	private static void fetchRxPadAdditionalNotes(String additionalNotesXPath,  boolean flag, Document xmlDoc, 
			Element selectSingleNode1, Element headerSectionList, String visitDate){
		XPath xp1 = DocumentHelper.createXPath(additionalNotesXPath);
		// getText on a dom4j XPath returns the expression string, so this test checks the path
		// argument rather than the document.
		if (xp1 != null && !StringUtils.isEmpty(xp1.getText())) {
			Element n1 = (Element) xp1.selectSingleNode(xmlDoc);
			if (n1 != null && !StringUtils.isEmpty(n1.getText().trim())) {
				if (!flag) {
					selectSingleNode1 = headerSectionList.addElement("SectionList");
					Element selectSingleNode1Lbl = selectSingleNode1.addElement("Lbl");
					selectSingleNode1Lbl.addCDATA(visitDate);
				}
				showRxFormAdditionalNotes(selectSingleNode1, n1.getText());
			}
		}	
	}
	

	/**
	 * The notes are stripped by tagsR before being stored as details.
	 */
	private static void showRxFormAdditionalNotes(Element rxFormNode, String additionalNotes) {
		Element n2lbs = rxFormNode.addElement("Section");
		Element n2lb1 = n2lbs.addElement("Lbl");
		n2lb1.addCDATA("Notes:");
		Element n2lbs1 = n2lbs.addElement("details");
		n2lbs1.addCDATA(tagsR(additionalNotes));
	}	
	
	/**
	 * Builds the Medicines heading without consulting duplicateElement. Drugs come from xml1, the
	 * visit's print rx pad, and each one becomes a Section with an empty label and its display
	 * string plus two newlines as details. Notes come from xml, the shared rx pad. A parse failure
	 * is printed; if xml1 fails to parse, the notes step is skipped as well.
	 */
	private static void formGeneratedMedicineXML(Element root, String elementName,
			String labelName, String xml, String visitDate, String xml1)
			 {
		Element element = root.addElement(elementName);
		Element sectionList = element.addElement("SectionLists");
		Element label = sectionList.addElement("Lbl");
		label.addCDATA(labelName);
		Element isCategoryLists = sectionList.addElement("IsCategoryList");
		isCategoryLists.addCDATA("false");
		Element sectionList1 = null;
		boolean flag = false;
		String text = "";
		try {
			if (xml1 != null) {
				text = lineR(xml1);
			}
			ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes());
			Document xmlDoc1 = null;
			if (!StringUtils.isEmpty(text))
				xmlDoc1 = newSafeReader().read(input);

			if (xmlDoc1 != null) {
				// Drugs are read from //rxpad/medicine/drugs/drug, one level deeper than the path
				// the Medicines block of FormXmlCaseSummary uses.
				XPath drugsPath = DocumentHelper.createXPath("//rxpad/medicine/drugs/drug");
				if (drugsPath != null) {
					

					List drugs = drugsPath.selectNodes(xmlDoc1, drugsPath);
					if (drugs != null && drugs.size() > 0) {
						flag = true;

						sectionList1 = sectionList.addElement("SectionList");
						Element sectionListLbl = sectionList1.addElement("Lbl");
						sectionListLbl.addCDATA(visitDate);

						Iterator drugsIt = drugs.iterator();
						while(drugsIt != null && drugsIt.hasNext()) {
							Element drugBuilder = (Element)drugsIt.next();
							KnTreatmentRxContract rxContract = setMedicineVoFromXml(drugBuilder);
							Element section = sectionList1.addElement("Section");
							Element sectionLbl = section.addElement("Lbl");
							sectionLbl.addCDATA("");
							StringBuilder strBd = new StringBuilder(rxContract.getMedicineDisplayStr());
							strBd.append("\n");
							strBd.append("\n");
							Element sectionDetails = section.addElement("details");
							sectionDetails.addCDATA(strBd.toString());
						}
					}
				}
			}
			// Reset so a null xml yields empty text and no second parse, instead of re-parsing the
			// print pad content.
			text = "";
			if (xml != null) {
				text = lineR(xml);
			}
			ByteArrayInputStream input1 = new ByteArrayInputStream(text.getBytes());
			Document xmlDoc = null;
			if (!StringUtils.isEmpty(text))
				xmlDoc = newSafeReader().read(input1);

			if (xmlDoc != null) {
				fetchRxPadAdditionalNotes("//rxpad/medicine/additionalNotes", flag, xmlDoc, sectionList1, sectionList, visitDate);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the drug element's child texts into a new KnTreatmentRxContract, with missing or
	 * "null" children as "". The string formRxText builds from the filled contract is stored as
	 * its display string, and the contract is returned.
	 */
	public static KnTreatmentRxContract setMedicineVoFromXml(Element drugElem) {
		KnTreatmentRxContract rxContract = new KnTreatmentRxContract();
		rxContract.setQuaninty(setSelectedMedicineVoValues(drugElem,"qty"));
		rxContract.setPkgCode(setSelectedMedicineVoValues(drugElem,"pkg"));
		rxContract.setGenericQtyUOM(setSelectedMedicineVoValues(drugElem,"sub_drug_name"));
		rxContract.setBrandDrugName(setSelectedMedicineVoValues(drugElem,"main_drug_name"));
		rxContract.setFrequency(setSelectedMedicineVoValues(drugElem,"frequency"));

		// The duration is expected as "amount unit". "5 Days" sets duration "5" and label "Days".
		// A blank value or "null null" becomes the single word "Duration", which leaves both parts
		// empty, as does any value that does not split into exactly two tokens.
		String durationStr = setSelectedMedicineVoValues(drugElem, "duration");
		if(StringUtils.isBlank(durationStr) || durationStr.equalsIgnoreCase("null null"))
			durationStr = "Duration";
		Log.e("fullDuration ",""+durationStr);
		rxContract.setFullDuration(durationStr);
		String durationArray[] = durationStr.split(" ");
		if(durationArray != null && durationArray.length == 2){
			rxContract.setDuration(durationArray[0]);
			rxContract.setDurationLabel(durationArray[1]);
		} else{
			rxContract.setDuration("");
			rxContract.setDurationLabel("");
		}

		rxContract.setRxRemarks(setSelectedMedicineVoValues(drugElem, "remark"));
		rxContract.setRxNotes(setSelectedMedicineVoValues(drugElem, "notes"));

		rxContract.setDoseBasisValue(setSelectedMedicineVoValues(drugElem, "dose_basis"));
		rxContract.setCalculatedDosage(setSelectedMedicineVoValues(drugElem,	"final_dose_qty"));

		String medicineStr = EMRcommonCodeUtils.formRxText(rxContract);
		rxContract.setMedicineDisplayStr(medicineStr);
		return rxContract;
	}


	/**
	 * Returns the text of the named child, or "" when the child is missing or its text is "null"
	 * in any letter case.
	 */
	private static String setSelectedMedicineVoValues(Element drugElem,	String value) {
		String drugText = drugElem.elementText(value);
		if (drugText == null || drugText.equalsIgnoreCase("null")) {
			drugText = "";
		}
		return drugText;
	}

	/**
	 * Adds one heading per //rxpad/categoryList/category, labelled with the category name and
	 * marked as a category list. A blank xml returns at once, and malformed XML throws. The
	 * element name is derived from the label: slashes are removed, and if the trimmed name
	 * contains a space, "&" is removed and the name is cut at the first space. For example, "Eye /
	 * Vision" becomes "Eye  Vision" and then "Eye".
	 */
	private static void parseTabularCategoryXml(String xml, Element root, String visitDate) throws DocumentException {
		if (!StringUtils.isNotBlank(xml))
			return;
		String text = "";
		text = lineR(xml);
		ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes());
		Document xmlDoc = newSafeReader().read(input);
		XPath x = DocumentHelper.createXPath("//rxpad/categoryList/category");
		if (x != null) {
			
			List categories = x.selectNodes(xmlDoc, x);

			for (Iterator it = categories.iterator(); it.hasNext();) {
				Element categoryBuilder = (Element) it.next();
				Element categoryName = (Element)categoryBuilder.selectSingleNode("categoryName");
				String elementName = categoryName.getText().replaceAll("\\/", "");
				boolean flag = categoryName.getText().trim().contains(" ");
				
				if (flag){
					String cutName = elementName.replaceAll("&","").trim();
					elementName = cutName.contains(" ") ? cutName.substring(0, cutName.indexOf(" ")).trim() : cutName;
				}
				
				// The heading is added even for a repeated category name. Only the first
				// occurrence of a name gets a dated SectionList of items, and a repeated one ends
				// with Value1 "false".
				Element categorySection = formSectionLists(root, elementName, categoryName.getText(),"true");
				flag = false;
				// Recording the label here also blanks every later formGeneratedXML or
				// commonTextSectionFromRxPad heading that uses the same label.
				if (!duplicateElement.contains(categoryName.getText())) {
					duplicateElement.add(categoryName.getText());
					
					List subItems = categoryBuilder.selectNodes("subItem");
					Element sectionList1 = categorySection.addElement("SectionList");
					Element sectionList1Lbl = sectionList1.addElement("Lbl");
					sectionList1Lbl.addCDATA(visitDate);
					flag = addSubitems(subItems, sectionList1);
				}
				// Value1 is "true" only when some item of this category has a non-blank value1.
				Element isCategoryLists = categorySection.addElement("Value1");
				isCategoryLists.addCDATA(String.valueOf(flag));
				
			}
		}
	}
	
	/**
	 * Always adds a dated SectionList under headerSectionList, then fills it with the items at
	 * //rxpad/emrSection/itemName/subItems/item. Returns true exactly when at least one such item
	 * exists. The fallbacks for Instruction_Tabular and Investigation_Tabular rely on that result.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean parseEMRSubItemsNode(Document xmlDoc, Element headerSectionList, 
			String itemName, String visitDate) throws DocumentException {
		boolean flag = false;
		XPath x = DocumentHelper.createXPath("//rxpad/emrSection/"+itemName+"/subItems/item");
		if (x != null) {
			Element selectSingleNode = (Element) x.selectSingleNode(xmlDoc);
			Element sectionList = headerSectionList.addElement("SectionList");
			Element sectionListLbl = sectionList.addElement("Lbl");
			sectionListLbl.addCDATA(visitDate);
			if (selectSingleNode != null) {
			
				List subItems = x.selectNodes(xmlDoc, x);
				flag = addSubitems(subItems, sectionList);
				if (subItems != null && subItems.size() > 0) {
					return true;
				}
			}
		}
		return flag;
		

	}
		
		
	/**
	 * Adds one Section per item, with children Lbl, details, details1, UNIT and notes in that
	 * fixed order. Each is filled from itemName, value, value1, unit and notes, or "" when that
	 * child is missing. Returns true when any item has a non-blank value1.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean addSubitems(List subItems, Element root) {
		boolean flag = false;
		if (subItems != null) {
			for (Iterator it2 = subItems.iterator(); it2.hasNext();) {
				Element item = (Element) it2.next();
				Element itemName = (Element)item.selectSingleNode("itemName");
				Element itemunit = (Element)item.selectSingleNode("unit");
				Element itemvalue = (Element)item.selectSingleNode("value");
				Element itemvalue1 = (Element)item.selectSingleNode("value1");
				Element itemnotes = (Element)item.selectSingleNode("notes");
				if (itemvalue1 != null	&& StringUtils.isNotBlank(itemvalue1.getText()))
					flag = true;
				Element section1 = root.addElement("Section");
				Element section1lbl = section1.addElement("Lbl");
				Element section1Details = section1.addElement("details");
				Element section1Details1 = section1.addElement("details1");
				Element itemUnit = section1.addElement("UNIT");
				Element secontItem = section1.addElement("notes");
				if (itemName != null) {
					section1lbl.addCDATA(itemName.getText());
				} else
					section1lbl.addCDATA("");
				if (itemvalue != null) {
					section1Details.addCDATA(itemvalue.getText());
				} else
					section1Details.addCDATA("");
				if (itemvalue1 != null) {
					section1Details1.addCDATA(itemvalue1.getText());
				} else
					section1Details1.addCDATA("");
				if (itemunit != null) {
					itemUnit.addCDATA(itemunit.getText());
				} else
					itemUnit.addCDATA("");
				if (itemnotes != null) {
					secontItem.addCDATA(itemnotes.getText());
				} else
					secontItem.addCDATA("");
			}
		}
		return flag;
	}
	

	/**
	 * Returns its argument unchanged; every pad string passes through it just before parsing.
	 */
	private static String lineR(String var) {
		return var;
	}
	

}
