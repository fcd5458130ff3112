/*
 * Reads values out of case summary XML. getXML builds a fixed sample document and getDomElement
 * parses a string into a W3C DOM Document. The other helpers take an Element from that tree and
 * flatten its Lbl, details and Section children into display strings, presence flags or
 * CaseSummaryAdapterStatic rows. Each lookup uses getElementsByTagName, which searches all
 * descendants rather than only direct children, and missing nodes become "" through
 * getElementValue. isTabularDataForma parses separately with dom4j to test for an rxpad/emrSection
 * path.
 */
package com.torvovel.esharapp.activity;

import android.util.Log;

import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SaxXMLParser {
	public SaxXMLParser() {

    }
	
	public String getXML(){
		// Each topic in the sample is nested as Topic > SectionLists > (Lbl, SectionList > Section
		// > (Lbl, details)), and the Medicine sections carry empty Lbl elements.
		StringBuffer xmlString = new StringBuffer();


        xmlString.append("<CaseSummary><Diagnosis><SectionLists><Lbl>Diagnosis</Lbl>");
        xmlString.append("<SectionList><Section><Lbl>Superior lobe of left lung :</Lbl><details>Adenocarcinoma, ");
        xmlString.append("Adenosquamous carcinoma, ");
        xmlString.append("Bronchiolo-alveolar adenocarcinoma</details></Section>");
        xmlString.append("<Section><Lbl>inferior lobe of right Lung:</Lbl><details>Adenocarcinoma</details></Section></SectionList>");
        xmlString.append("</SectionLists></Diagnosis><Complaint><SectionLists><Lbl>Complaint</Lbl>");
        xmlString.append("<SectionList><Section><Lbl>General</Lbl><details>Dry Skin, Excessive hunger, Excessive thirst, Fatigue , Fatigue, Fever</details>");
        xmlString.append("</Section><Section><Lbl>Cardiology</Lbl><details>Anxiety, Chest Pain, Difficulty in breathing</details></Section></SectionList></SectionLists>");
        xmlString.append("</Complaint><History><SectionLists><Lbl>History</Lbl><SectionList><Section><Lbl>Family History:</Lbl>");
        xmlString.append("<details>H/o cancer-Yes, H/o Diabetes-No, H/o Hypertension-Yes</details></Section><Section><Lbl>Social History:</Lbl>");
        xmlString.append("<details>Smoking-Yes</details></Section></SectionList></SectionLists></History><Exam><SectionLists><Lbl>Exam</Lbl>");
        xmlString.append("<SectionList><Section><Lbl>Systemic Exam :</Lbl><details>Bruit-Yes, Goiter-No, Lymphadenopathy-Yes</details>");
        xmlString.append("</Section><Section><Lbl>Ex Chest</Lbl><details>Anemia-Yes</details></Section></SectionList></SectionLists></Exam>");
        xmlString.append("<Medicine><SectionLists><Lbl>Rx</Lbl><SectionList><Section><Lbl></Lbl>");
        xmlString.append("<details>Amp Tramazac 1 IV Four times daily for 2 Day</details></Section>");
        xmlString.append("<Section><Lbl></Lbl><details>Cap Tramazac 1 Orally twice daily for 1 Day</details></Section>");
        xmlString.append("<Section><Lbl></Lbl><details>Inj Tramazac 1 IV once daily for 3 Day</details>");
        xmlString.append("</Section></SectionList></SectionLists></Medicine></CaseSummary>");
		
		
		return xmlString.toString();
	}
	
	/**
	 * Every exception is swallowed, so the result is null when no builder can be created or the
	 * text is not well-formed XML, and callers must check for null.
	 */
	public Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// refuse DTDs so that external entities are never resolved
			try {
				// If the parser does not recognise this feature, the exception is ignored and
				// parsing goes on with its default settings.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
			
		} catch (ParserConfigurationException e) {
			
		} catch (SAXException e) {
			
		} catch (IOException e) {
			
		}
		return doc;
	}
	
	/**
	 * Returns the value of the first direct text or CDATA child and skips element children, so in
	 * mixed content only the first text piece comes back. A null node, a node with no children, or
	 * one with only element children gives "". For example, <Lbl>Diagnosis</Lbl> yields
	 * "Diagnosis" and <Lbl></Lbl> yields "".
	 */
	public final String getElementValue( Node elem ) {
		if (elem != null)
		{
			if (elem.hasChildNodes())
			{
				for( Node child = elem.getFirstChild(); 
						child != null;
						child = child.getNextSibling()) 
				{
					if(child.getNodeType() == Node.TEXT_NODE  
							|| child.getNodeType() == Node.CDATA_SECTION_NODE) 
					{
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
	/**
	 * n.item(0) is null when no descendant matches, and getElementValue turns that into "". Unlike
	 * getValue1, item itself must not be null.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);

		return this.getElementValue(n.item(0));
	}

    /**
     * Same lookup as getValue, but a null item gives "" instead of a call on null.
     */
    public String getValue1( Element item, String str )
    {
        if(item!= null) {
            NodeList n = item.getElementsByTagName(str);

            return this.getElementValue(n.item(0));
        }
        else
            return "";
    }
	/**
	 * Logs the tag name at error level on every call, then reports whether item has at least one
	 * descendant with that tag.
	 */
	public boolean ifExistElement( Element item, String str )
	{
        Log.e("str in if exist",str);
		
		NodeList n = item.getElementsByTagName(str);
        if(n.getLength() == 0)
            return false;
        else
            return true;
	}

    //checking if any element exists
    public String getSectionListIfAny( Element item, String str )
    {
        // Answers with the strings "exist" or "not exist" rather than a boolean, and a null item
        // also gives "not exist".
        if(item!= null) {

            NodeList n = item.getElementsByTagName(str);

            if (n.getLength() == 0) {
                return "not exist";

            }
            else
            {
                return "exist";
            }

        }
        else{

            return "not exist";
        }
    }

	/**
	 * For each element named str, appends "Lbl details" for every Section below it, with nothing
	 * between sections. For the sample Diagnosis block this gives "Superior lobe of left lung :
	 * Adenocarcinoma, ..." followed directly by "inferior lobe of right Lung: Adenocarcinoma".
	 */
	public String getSectionList( Element item, String str )
	{
        String ret = "";
        if(item!= null) {
            NodeList nList = item.getElementsByTagName(str);

            if (nList.getLength() == 0) {
                return ret;
            } else {

                for (int row = 0; row < nList.getLength(); row++) {

                    Element section = (Element) nList.item(row);

                    NodeList nSectionList = section.getElementsByTagName("Section");

                    for (int rowList = 0; rowList < nSectionList.getLength(); rowList++) {
                        Element sectionList = (Element) nSectionList.item(rowList);
                        ret += getSection(sectionList, "Lbl");
                        ret += " " + getSection(sectionList, "details");
                    }

                }
            }
        }
        return ret;
	}

    public String getSectionsList( Element item, String str )
    {
        String ret = "";
        if(item!= null) {
            NodeList nList = item.getElementsByTagName(str);

            if (nList.getLength() == 0) {
                return ret;
            } else {

                for (int row = 0; row < nList.getLength(); row++) {

                    Element section = (Element) nList.item(row);

                    NodeList nSectionList = section.getElementsByTagName("Section");

                    for (int rowList = 0; rowList < nSectionList.getLength(); rowList++) {
                        Element sectionList = (Element) nSectionList.item(rowList);
                        String Lbl=getSection(sectionList, "Lbl");
                        String details= getSection(sectionList, "details");
                        // A section labelled exactly "Notes:" gets a blank line between its label
                        // and its text. All other sections are joined with one space, as in
                        // getSectionList.
                        if(Lbl.equals("Notes:")) {

                            ret += Lbl + "\n\n" + details;

                        }
                        else
                        {

                            ret += Lbl + " " + details;

                        }
                    }

                }
            }
        }
        return ret;
    }


	/**
	 * Writes a heading for each matching element, made of its first Lbl descendant and a newline,
	 * then the flattened sections of its SectionList. For the sample Complaint block this gives
	 * "Complaint\n" followed by "General Dry Skin, ...Cardiology Anxiety, ...".
	 */
	public String getSectionLists( Element item, String str )
	{

        NodeList nList = item.getElementsByTagName(str);

        String ret = "";

        if(nList.getLength() == 0 ) {

        }
        else
        {

            for( int row=0; row<nList.getLength(); row++ ) {

                Element section = (Element)nList.item(row);

                // Because the search covers all descendants in document order, the Lbl found first
                // is the one directly under SectionLists, which comes before any Section label.
                ret += getValue1(section, "Lbl") + "\n";

                ret += getSectionList(section, "SectionList");

            }

        }
        Log.e("text of case summ",ret);
		return ret;
	}

	public String getSection( Element item, String str )
	{
		if(item.getElementsByTagName(str).equals(null))
			return "";
		else
		{
		    // item(0) on an empty list is null, so a missing child tag yields "" through
		    // getElementValue.
		    return this.getElementValue(item.getElementsByTagName(str).item(0));
		}
	}
	
	/**
	 * For each element named str, appends a space, the text of its first details descendant and a
	 * newline. An element without details adds " \n".
	 */
	public String getSectionDetailsForOfflineVisitSummary( Element item, String str )
	{
        String ret = "";
        if(item!= null) {
            NodeList nList = item.getElementsByTagName(str);

            if (nList.getLength() == 0) {
                return ret;
            } else {

                for (int row = 0; row < nList.getLength(); row++) {

                    Element section = (Element) nList.item(row);
                    ret += " " + getSection(section, "details");
                    ret += "\n";

                }

            }
        }
            return ret;
	}
	
	
	
	/**
	 * Builds one tabular row for each Section below each element named str. Lbl becomes the title,
	 * details and details1 become the two descriptions, and UNIT and notes are also set, with any
	 * absent child read as "". A null item or no match returns an empty list, not null.
	 */
	public   ArrayList<CaseSummaryAdapterStatic> getSectionListForVital( Element item, String str )
	{
       ArrayList<CaseSummaryAdapterStatic> risk= new ArrayList<CaseSummaryAdapterStatic>();
        if(item!= null) {
            NodeList nList = item.getElementsByTagName(str);


            if (nList.getLength() == 0) {
                return risk;
            } else {

                for (int row = 0; row < nList.getLength(); row++) {

                    Element section = (Element) nList.item(row);

                    NodeList nSectionList = section.getElementsByTagName("Section");

                    for (int rowList = 0; rowList < nSectionList.getLength(); rowList++) {
                        Element sectionList = (Element) nSectionList.item(rowList);

                        String avtivity = getSection(sectionList, "details");
                        String severty = getSection(sectionList, "details1");
                        String title =  getSection(sectionList, "Lbl");

                        String UNIT =  getSection(sectionList, "UNIT");
                        String notes =  getSection(sectionList, "notes");

                            CaseSummaryAdapterStatic caseSummaryAdapterStatic = new CaseSummaryAdapterStatic(title, avtivity);
                            caseSummaryAdapterStatic.set_description1(severty);
                            caseSummaryAdapterStatic.setUnits(UNIT);
                            caseSummaryAdapterStatic.setNotes(notes);
                            caseSummaryAdapterStatic.setTabularForm(true);

                            risk.add(caseSummaryAdapterStatic);


                    }
                }
            }
        }

		 return risk;

	}
	
	/**
	 * Returns true only when dom4j finds an emrSection element directly under an rxpad element.
	 * Parse errors are printed and leave document null.
	 */
	public boolean isTabularDataForma(String dataInRxpadFormat) {
		
		System.out.println("isTabularDataForma:::");
		
		boolean flag = false;
		InputStream xmlSource = new ByteArrayInputStream(dataInRxpadFormat
				.getBytes());
		org.dom4j.Document document = null;
		try {
			if (!StringUtils.isEmpty(dataInRxpadFormat)) {
				
				SAXReader reader = new SAXReader();
				// refuse DTDs so that external entities are never resolved
				try {
					reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (SAXException ignored) {
				}
				document = reader.read(xmlSource);
				
			}
			
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// The leading // searches the whole document, so rxpad need not be the root element.
		org.dom4j.Element e = (org.dom4j.Element) DocumentHelper.createXPath(
				"//rxpad/emrSection").selectSingleNode(document);
		if (e != null) {
			System.out.println("Within IF Condition");
			flag = true;
		}

		return flag;
	}

}
