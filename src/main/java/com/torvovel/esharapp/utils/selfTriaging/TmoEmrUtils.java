/*
 * Builds diet and exercise rows from a patient's weight, height and complaints, and renders
 * category items as XML fragments for a tabular print. calculateDietParameters appends rows to the
 * caller's list. generateTabularPrintXML is called once per item with a running XML string and a
 * shared addedVitals list, which records the locations or item names that already produced a
 * category so each one is written once. formSubItemXml renders every single item.
 * formEmrSectionItems and addemrSectionItemEndTag open and close a section wrapper and are used as
 * a pair. prepareOSODnodeTypeXML builds the four near and far fragments on a parent item over
 * repeated calls, one sub-item per call.
 */
package com.torvovel.esharapp.utils.selfTriaging;

import android.content.Context;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

/**
 * Holds only static helpers and no fields, so every call's state lives in the arguments it is
 * given.
 */
public class TmoEmrUtils {

    /**
     * Appends rows to categoryList and returns that same list. Nothing is added unless weight is
     * positive and height is not blank. The full diet block is built only when the first
     * complaint's text is "Diabetes", ignoring case. Otherwise a single BMI row goes under
     * "Vitals", which generateTabularPrintXML later merges into an existing Vitals category.
     */
    public static ArrayList<CategoryItemName> calculateDietParameters ( ArrayList<CategoryItemName> categoryList , List<KnComplaintContract> finalComplaintList ,
                                                                        Context context , double weight ,
                                                                        String activityLevel , String heightUnit , String weightUnit , String height ) {

        double currentWeight = 0.0;
        double targetWeight = 0.0;
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl ( context );

        if ( weight > 0 && StringUtils.isNotBlank ( height ) ) {
            // Weight and height are converted to kg and cm before any BMI math, so every value
            // below is metric whatever units the caller passed.
            currentWeight = EMRcommonCodeUtils.convertWeightIntoKg ( weight , weightUnit , context );
            double currentHeight = EMRcommonCodeUtils.convertHeightIntoCms ( height , heightUnit , context );
            double currentBMI = foodPreferenceInterfaceImpl.getCurrentBMI ( currentWeight , currentHeight );
            double targetBMI = 0.0, weightToLose = 0.0, goalCalories = 0.0;
            int weeksToLoseWeight = 0;
            // Only the first entry of the complaint list is checked; a "Diabetes" complaint at any
            // later position leads to the plain Vitals BMI row instead.
            if ( finalComplaintList != null && !finalComplaintList.isEmpty () && finalComplaintList.get ( 0 ).getComplaintText ().equalsIgnoreCase ( "Diabetes" ) ) {
                targetBMI = foodPreferenceInterfaceImpl.getTargetBMI ( currentBMI );
                weightToLose = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose ( currentBMI );
                targetWeight = foodPreferenceInterfaceImpl.getTargetWeight ( targetBMI , currentHeight );
                // Weeks are derived from current weight, target weight and the weekly loss rate,
                // so they need the three values computed just above.
                weeksToLoseWeight = foodPreferenceInterfaceImpl.getNumberOfWeekToWeightLoose ( currentWeight , targetWeight , weightToLose );
                // Calories need an activity level. Without one, goalCalories stays 0 and the
                // "Target Calories" row below is skipped.
                if ( StringUtils.isNotBlank ( activityLevel ) ) {
                    YourTargetMealEntity patientProfile = new YourTargetMealEntity ();
                    patientProfile.setWeight ( currentWeight );
                    patientProfile.setHeight ( currentHeight );
                    patientProfile.setActivity ( activityLevel );
                    goalCalories = foodPreferenceInterfaceImpl.getTargetCalories ( patientProfile , weightToLose );
                }

                // Rows are appended in display order, and generateTabularPrintXML walks
                // categoryList in that same order when it builds the section.
                addDietItemsInArray ( categoryList , "Current BMI" , getStringValueFromDouble ( currentBMI ) , "kg/m2" , "Diet & Exercise Recommendations" );
                addDietItemsInArray ( categoryList , "Current Weight" , getStringValueFromDouble ( currentWeight ) , "kg" , "Diet & Exercise Recommendations" );

                if ( StringUtils.isNotBlank ( activityLevel ) ) {
                    addDietItemsInArray ( categoryList , "LifeStyle" , activityLevel , "" , "Diet & Exercise Recommendations" );
                }

                addDietItemsInArray ( categoryList , "Target BMI" , getStringValueFromDouble ( targetBMI ) , "kg/m2" , "Diet & Exercise Recommendations" );
                addDietItemsInArray ( categoryList , "Target Weight" , getStringValueFromDouble ( targetWeight ) , "kg" , "Diet & Exercise Recommendations" );
                addDietItemsInArray ( categoryList , "Lose Weight" , getStringValueFromDouble ( weightToLose ) , "kg/week" , "Diet & Exercise Recommendations" );
                if ( goalCalories > 0 ) {
                    addDietItemsInArray ( categoryList , "Target Calories" , getStringValueFromDouble ( goalCalories ) , "kcal/day" , "Diet & Exercise Recommendations" );
                }
                // A zero week count produces a row with a blank name that carries only the
                // message, instead of a week count.
                if ( weeksToLoseWeight == 0 ) {
                    addDietItemsInArray ( categoryList , "" , "No need to lose weight" , "" , "Diet & Exercise Recommendations" );
                } else {
                    addDietItemsInArray ( categoryList , "Weeks to Target BMI" , getStringValueFromInt ( weeksToLoseWeight ) , "weeks" , "Diet & Exercise Recommendations" );
                }


            } else {
                addDietItemsInArray ( categoryList , "BMI" , getStringValueFromDouble ( currentBMI ) , "kg/m2" , "Vitals" );
            }
        }
        return categoryList;
    }

    /**
     * Any value that is not greater than zero gives "0". For example 24.5 gives "24.5", 25 gives
     * "25.0" because String.valueOf keeps the decimal, and -3.0 or NaN gives "0".
     */
    public static String getStringValueFromDouble ( double value ) {
        String stringValue = "0";
        if ( value > 0 ) {
            stringValue = String.valueOf ( value );
        }
        return stringValue;
    }

    /**
     * Same rule for ints: 12 gives "12", while 0 or -4 gives "0".
     */
    public static String getStringValueFromInt ( int value ) {
        String stringValue = "0";
        if ( value > 0 ) {
            stringValue = String.valueOf ( value );
        }
        return stringValue;
    }
    /**
     * Every row is marked tabular and selected so generateTabularPrintXML accepts it. sectionName
     * becomes the xmlLocation, which later becomes the printed categoryName.
     */
    private static void addDietItemsInArray ( ArrayList<CategoryItemName> categoryList , String itemName , String itemValue , String itemUnit , String sectionName ) {
        CategoryItemName diatItem = new CategoryItemName ();
        diatItem.setXmlLocation ( sectionName );
        diatItem.setItemName ( itemName );
        diatItem.setValue ( itemValue );
        diatItem.setUnit ( itemUnit );
        diatItem.setShowTabular ( true );
        diatItem.setSelected ( true );
        categoryList.add ( diatItem );
    }


    /**
     * Returns preparePrintXml with at most one category appended. For the Vitals BMI row it
     * returns a rebuilt string instead. Items that are not tabular, or that have a blank
     * xmlLocation, return the input unchanged. addedVitals is changed in place and must be the
     * same list across all calls of one print pass.
     */
    public static String generateTabularPrintXML ( ArrayList<CategoryItemName> categoryList , Context context , CategoryItemName item , String preparePrintXml , List<String> addedVitals ) {
        if ( item.isShowTabular () && StringUtils.isNotBlank ( item.getXmlLocation () ) ) {
            String subXml = "";
            String xmlLocation;
            // For these controls the category is named after the item itself and filled from its
            // subitems. The duplicate key is the bare item name.
            if ( "multiEditText".equalsIgnoreCase ( item.getUiControl () ) || "card_k".equalsIgnoreCase ( item.getUiControl () ) ) {
                xmlLocation = item.getItemName ();
                if ( !addedVitals.contains ( xmlLocation ) ) {
                    addedVitals.add ( xmlLocation );
                    if ( StringUtils.isNotBlank ( item.getDateStr () ) ) {
                        // The date is added after the key is recorded, so duplicates are still
                        // detected by the plain name.
                        xmlLocation = xmlLocation + " (" + item.getDateStr () + ")";
                    }
                    if ( StringUtils.isNotBlank ( item.getNotes () ) ) {
                        subXml = "<notes><![CDATA[" + item.getNotes () + "]]></notes>";
                    }
                    for ( CategoryItemName categoryItemName : item.getSubitems () ) {
                        // Subitems take the parent's control so formSubItemXml writes value1 for
                        // card_k rows.
                        categoryItemName.setUiControl ( item.getUiControl () );
                        if ( StringUtils.isNotBlank ( categoryItemName.getValue () ) ) {
                            subXml = formSubItemXml ( subXml , categoryItemName , "subItem" , context );
                        }

                    }
                }
            } else {
                xmlLocation = item.getXmlLocation ();
                // The BMI row is not given its own category. It is inserted into the Vitals
                // category that is already in preparePrintXml.
                if ( "Vitals".equalsIgnoreCase ( xmlLocation ) && item.getItemName ().equalsIgnoreCase ( "BMI" ) ) {
                    // The running string holds several sibling category elements, so it is wrapped
                    // in one root to make it parse as a single document.
                    String stringVital = "<tempNode>" + preparePrintXml + "</tempNode>";
                    ByteArrayInputStream inputStream = new ByteArrayInputStream ( stringVital.getBytes () );
                    Document document = null;
                    try {
                        SAXReader reader = new SAXReader ();
                        // With an empty preparePrintXml no document is read. subXml stays blank,
                        // so the method returns the input unchanged.
                        if ( !StringUtils.isEmpty ( preparePrintXml ) ) {
                            document = reader.read ( inputStream );
                        }

                        if ( document != null ) {
                            XPath xPath = DocumentHelper.createXPath ( "//tempNode/category" );
                            List<Element> elementList = xPath.selectNodes ( document , xPath );
                            if ( elementList != null && elementList.size () > 0 ) {
                                for ( Element elmt : elementList ) {
                                    if ( elmt.elementText ( "categoryName" ).equalsIgnoreCase ( "Vitals" ) ) {
                                        String itemSubXml = "";
                                        itemSubXml = formSubItemXml ( "" , item , "subItem" , context );
                                        // addText stores the fragment as text, so asXML escapes
                                        // its angle brackets. The replaceAll calls below turn &lt;
                                        // and &gt; back into real tags.
                                        elmt.addText ( itemSubXml );
                                    }
                                }
                                String responseXml = document.asXML ().toString ().replaceAll ( "&lt;" , "<" ).replaceAll ( "&gt;" , ">" );
                                // The substring runs from the first category tag up to the closing
                                // wrapper, which strips the temporary root. If no category is
                                // named "Vitals", the input comes back re-serialized without the
                                // BMI row.
                                int start = responseXml.indexOf ( "<category>" );
                                int end = responseXml.indexOf ( "</tempNode>" );
                                return responseXml.substring ( start , end );
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace ();
                    }
                } else if ( !addedVitals.contains ( xmlLocation ) ) {
                    addedVitals.add ( xmlLocation );
                    // On the first item of a location, all entries in categoryList sharing that
                    // location, except the Vitals BMI row that is merged on its own, go into one
                    // category. Later items with the same location add
                    // nothing.
                    for ( CategoryItemName categoryItemName : categoryList ) {
                        if ( !"multiEditText".equalsIgnoreCase ( item.getUiControl () ) && !"card_k".equalsIgnoreCase ( item.getUiControl () ) && xmlLocation.equalsIgnoreCase ( categoryItemName.getXmlLocation () )
                                && !( "Vitals".equalsIgnoreCase ( xmlLocation ) && "BMI".equalsIgnoreCase ( categoryItemName.getItemName () ) ) ) {
                            // A row with only notes and no value is still rendered; rows with
                            // neither are skipped.
                            if ( StringUtils.isNotBlank ( categoryItemName.getValue () ) || StringUtils.isNotBlank ( categoryItemName.getNotes () ) ) {
                                if ( StringUtils.isNotBlank ( categoryItemName.getValue () ) || StringUtils.isNotBlank ( categoryItemName.getNotes () ) ) {
                                    subXml = formSubItemXml ( subXml , categoryItemName , "subItem" , context );
                                }

                            }
                        }
                    }
                }
            }
            // A blank subXml appends nothing. This happens, for example, for a location already
            // listed in addedVitals or one whose rows are all empty.
            if ( StringUtils.isNotBlank ( subXml ) ) {
                // The category name goes inside CDATA, so names with markup characters do not
                // break the surrounding XML.
                preparePrintXml = preparePrintXml + "<category><categoryName><![CDATA[" + xmlLocation + "]]></categoryName>" + subXml + "</category>";
            }
        }
        return preparePrintXml;
    }

    /**
     * Appends one element, named by section, to subXml. It always holds itemName. A unit and value
     * are added only when value or value1 is not blank, and notes are added when present. The unit
     * change below is written back to the item itself, not just to the output.
     */
    public static String formSubItemXml ( String subXml , CategoryItemName categoryItemName , String section , Context context ) {
        subXml = subXml + "<" + section + ">";
        subXml = subXml + "<itemName><![CDATA[" + categoryItemName.getItemName () + "]]></itemName>";
        if ( StringUtils.isNotBlank ( categoryItemName.getValue () ) || StringUtils.isNotBlank ( categoryItemName.getValue1 () ) ) {
            // Any unit containing "degree" is replaced by exactly "degree" on the item.
            if ( StringUtils.isNotBlank ( categoryItemName.getUnit () ) && categoryItemName.getUnit ().contains ( "degree" ) ) {
                categoryItemName.setUnit ( "degree" );
            }

            String value = categoryItemName.getValue ();
            String unit = categoryItemName.getUnit () == null ? "" : categoryItemName.getUnit ();
            // For a height in feet, the value is rebuilt from the feet and inches fields and the
            // unit is cleared, because the ' and '' marks carry it. For example, feet "5" and
            // inches "7" print as 5' 7'' with an empty unit.
            if ( categoryItemName.getItemName ().equalsIgnoreCase ( "Height" ) && ( StringUtils.isNotBlank ( categoryItemName.getFeet () ) || StringUtils.isNotBlank ( categoryItemName.getInches () ) )
                    && unit.equalsIgnoreCase ( context.getResources ().getString ( R.string.feet ) ) ) {
                value = formHeightValueForFeetUnit ( categoryItemName , context );
                unit = "";
            }
            subXml = subXml + "<unit><![CDATA[" + unit + "]]></unit>";
            subXml = subXml + "<value><![CDATA[" + value + "]]></value>";

            // The second value is written only for card_k rows; a null value1 becomes an empty
            // CDATA.
            if ( "card_k".equalsIgnoreCase ( categoryItemName.getUiControl () ) ) {
                subXml = subXml + "<value1><![CDATA[" + ( categoryItemName.getValue1 () != null ? categoryItemName.getValue1 () : "" ) + "]]></value1>";
            }
        }
        if ( StringUtils.isNotBlank ( categoryItemName.getNotes () ) ) {
            subXml = subXml + "<notes><![CDATA[" + categoryItemName.getNotes () + "]]></notes>";
        }
        subXml = subXml + "</" + section + ">";
        return subXml;
    }

    /**
     * Builds a feet-and-inches label from the two fields. Feet "5" alone gives 5'. Inches "7"
     * alone gives 7''. Both give 5' 7''. Both blank give an empty string.
     */
    public static String formHeightValueForFeetUnit ( CategoryItemName item , Context context ) {
        StringBuilder entryTypeValueBuilder = new StringBuilder ( "" );
        if ( StringUtils.isNotBlank ( item.getFeet () ) ) {
            entryTypeValueBuilder.append ( item.getFeet () );
            entryTypeValueBuilder.append ( "'" );
        }
        if ( StringUtils.isNotBlank ( item.getInches () ) ) {
            // The space is added only when a feet part comes before the inches.
            if ( StringUtils.isNotBlank ( item.getFeet () ) ) {
                entryTypeValueBuilder.append ( " " );

            }
            entryTypeValueBuilder.append ( item.getInches () );
            entryTypeValueBuilder.append ( "''" );
        }
        return entryTypeValueBuilder.toString ();
    }


    /**
     * The first call, made with a blank subXml, opens the section element with its itemName and a
     * subItems wrapper. Each call then appends one "item" element. The caller must finish with
     * addemrSectionItemEndTag using the same section name.
     */
    public static String formEmrSectionItems ( String subXml , CategoryItemName categoryItemName , String section , String itemName , Context context ) {
        if ( StringUtils.isBlank ( subXml ) ) {
            subXml = "<" + section + ">";
            subXml = subXml + "<itemName><![CDATA[" + itemName + "]]></itemName>";
            subXml = subXml + "<subItems>";
        }
        return formSubItemXml ( subXml , categoryItemName , "item" , context );
    }

    /**
     * Closes the subItems wrapper and the section only if something was opened, so a blank string
     * stays blank.
     */
    public static String addemrSectionItemEndTag ( String subXml , String section ) {
        if ( StringUtils.isNotBlank ( subXml ) ) {
            subXml = subXml + "</subItems>";
            subXml = subXml + "</" + section + ">";
        }
        return subXml;
    }

    /**
     * Adds one sub-item to the parent's four stored fragments. value goes to the od fragments and
     * value1 to the os fragments, and the element name comes from a map lookup on the sub-item's
     * name. If the parent's name is not in sightItemsArr, the fragments are written back
     * unchanged.
     */
    public static void prepareOSODnodeTypeXML ( CategoryItemName parentItem , CategoryItemName subItem ) {

        String odNearXml = parentItem.getOdNearXml ();
        String osNearXml = parentItem.getOsNearXml ();
        String odFarXml = parentItem.getOdFarXml ();
        String osFarXml = parentItem.getOsFarXml ();
        String nodeName = ConstantDef.OSODchildNodeNameMap.get ( subItem.getItemName () );
        // The parent name is lowercased before an exact contains check, so only lowercase entries
        // in sightItemsArr can match.
        if ( Arrays.asList ( ConstantDef.sightItemsArr ).contains ( parentItem.getItemName ().toLowerCase () ) ) {
            if ( subItem.getItemName ().toLowerCase ().contains ( "distance" ) ) {
                // Distance items other than the Sph. and Vision rows also go into both near
                // fragments. Every distance item goes into the far fragments.
                if ( !subItem.getItemName ().contains ( "Sph." ) && !subItem.getItemName ().contains ( "Vision" ) ) {
                    if ( StringUtils.isNotBlank ( subItem.getValue () ) ) {
                        odNearXml = odNearXml + "<" + nodeName + ">";
                        odNearXml = odNearXml + "<![CDATA[" + subItem.getValue () + "]]>";
                        odNearXml = odNearXml + "</" + nodeName + ">";
                    }
                    if ( StringUtils.isNotBlank ( subItem.getValue1 () ) ) {
                        osNearXml = osNearXml + "<" + nodeName + ">";
                        osNearXml = osNearXml + "<![CDATA[" + subItem.getValue1 () + "]]>";
                        osNearXml = osNearXml + "</" + nodeName + ">";
                    }
                }
                if ( StringUtils.isNotBlank ( subItem.getValue () ) ) {
                    odFarXml = odFarXml + "<" + nodeName + ">";
                    odFarXml = odFarXml + "<![CDATA[" + subItem.getValue () + "]]>";
                    odFarXml = odFarXml + "</" + nodeName + ">";
                    // The distance sphere string is saved on the parent because a later int or
                    // decimal sub-item adds to it. The distance Sph. row must therefore be
                    // processed before that sub-item for the same parent.
                    if ( subItem.getItemName ().contains ( "Sph." ) ) {
                        parentItem.setDistanceSphOD ( subItem.getValue () );
                    }

                }
                if ( StringUtils.isNotBlank ( subItem.getValue1 () ) ) {
                    osFarXml = osFarXml + "<" + nodeName + ">";
                    osFarXml = osFarXml + "<![CDATA[" + subItem.getValue1 () + "]]>";
                    osFarXml = osFarXml + "</" + nodeName + ">";
                    if ( subItem.getItemName ().contains ( "Sph." ) ) {
                        parentItem.setDistanceSphOS ( subItem.getValue1 () );
                    }

                }
            } else if ( subItem.getItemName ().equalsIgnoreCase ( "Near Vision" ) ) {
                if ( StringUtils.isNotBlank ( subItem.getValue () ) ) {
                    odNearXml = odNearXml + "<" + nodeName + ">";
                    odNearXml = odNearXml + "<![CDATA[" + subItem.getValue () + "]]>";
                    odNearXml = odNearXml + "</" + nodeName + ">";
                }
                if ( StringUtils.isNotBlank ( subItem.getValue1 () ) ) {
                    osNearXml = osNearXml + "<" + nodeName + ">";
                    osNearXml = osNearXml + "<![CDATA[" + subItem.getValue1 () + "]]>";
                    osNearXml = osNearXml + "</" + nodeName + ">";
                }
            } else if ( StringUtils.isNotBlank ( subItem.getInputType () ) &&
                    ( subItem.getInputType ().equalsIgnoreCase ( "int" ) || subItem.getInputType ().equalsIgnoreCase ( "decimal" ) ) ) {
                // Near Sph is the distance sphere plus this sub-item's value. For example,
                // distance "-1.25" plus "2.00" gives 0.75, written through
                // twoDecimalPlaceFormater. A non-numeric string makes Double.parseDouble throw
                // NumberFormatException out of this method.
                double sphereOdval = 0.00d;
                double sphereOsval = 0.00d;
                if ( StringUtils.isNotBlank ( parentItem.getDistanceSphOD () ) && StringUtils.isNotBlank ( subItem.getValue () ) ) {
                    sphereOdval = Double.parseDouble ( parentItem.getDistanceSphOD () ) + Double.parseDouble ( subItem.getValue () );
                    odNearXml = odNearXml + "<Sph>";
                    odNearXml = odNearXml + "<![CDATA[" + ConstantDef.twoDecimalPlaceFormater.format ( sphereOdval ) + "]]>";
                    odNearXml = odNearXml + "</Sph>";
                }
                if ( StringUtils.isNotBlank ( parentItem.getDistanceSphOS () ) && StringUtils.isNotBlank ( subItem.getValue1 () ) ) {
                    sphereOsval = Double.parseDouble ( parentItem.getDistanceSphOS () ) + Double.parseDouble ( subItem.getValue1 () );
                    osNearXml = osNearXml + "<Sph>";
                    osNearXml = osNearXml + "<![CDATA[" + ConstantDef.twoDecimalPlaceFormater.format ( sphereOsval ) + "]]>";
                    osNearXml = osNearXml + "</Sph>";
                }
            }
        }

        // All four fragments are stored back every time, so the parent carries the accumulated XML
        // into the next call.
        parentItem.setOdNearXml ( odNearXml );
        parentItem.setOsNearXml ( osNearXml );
        parentItem.setOdFarXml ( odFarXml );
        parentItem.setOsFarXml ( osFarXml );
    }
}
