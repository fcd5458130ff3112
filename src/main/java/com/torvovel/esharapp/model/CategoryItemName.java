/*
 * A serializable data holder for one form item, which carries its labels, limits, chosen values,
 * nested options, alert bands and per-language names. Nearly every member is a plain getter or
 * setter. There are three exceptions. setItemName turns a null name into an empty string. The
 * regional-name getters build a JsonObject from the first entry of an array when no object was
 * set, and cache it in the field. writeObject and readObject carry the three Gson tree fields as
 * JSON text. The inner option, alert and language classes are non-static, so each instance keeps a
 * reference to its enclosing item.
 */
package com.torvovel.esharapp.model;

import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.newdashboardui.DashboardColorDetail;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Items nest through subitems, and options nest through subOptionValue, so one instance can be the
 * root of a tree that is serialized as a whole.
 */
public class CategoryItemName implements Serializable
 
{
		
	/**
	 * A fixed stream version; a stream whose class declares another value is rejected with
	 * InvalidClassException on read.
	 */
	private static final long serialVersionUID = 1L;
     private String categoryName;
     private String itemName ;
     private String helpText;
     private String printValue;
     /**
      * Cache for the name object. It is filled by setItemRegionalName or lazily by its getter, and
      * it is not written by default serialization but as text in writeObject.
      */
     private JsonObject itemRegionalName;
     /**
      * Only element 0 of this list is ever read, by getItemRegionalName. The constructors and
      * setters shown never assign it, so it stays null through them.
      */
     private ArrayList<ItemRegionalName> itemRegionalNameArray ;
	private String notes;
	private String mandatory;
     private String inputType ;
	/**
	 * Kept as raw strings with no parsing or range check, so "5" and "five" are stored alike.
	 */
	private String age,gender,feet,inches;
	/**
	 * One string per unit of a duration; nothing here adds them up or checks them against each
	 * other.
	 */
	private String duration_yr;
	private String duration_mn;
	private String duration_wk;
	private String duration_dy;
	private String duration_hr;
     private String uiControl;
     private  String minValue,remark;
     private  String maxValue;
     private String unit;
     private  String frequency;
     private ArrayList <OptionValue> optionValue;
     private ArrayList <AlertOptionValue> alertOptionValue;
     /**
      * Package-private and already empty, so the getter returns a list rather than null until
      * setMultiMediaVOList(null) is called.
      */
     ArrayList <MultiMediaVO> multiMediaVOList = new ArrayList<MultiMediaVO>();
   	private String value; 
     /**
      * Zero means unset; both constructors overwrite it, but the no-arg one keeps 0.
      */
     private long timemilliseconds = 0;
     private boolean alertFlag;
     private String systolic;
     private String diastolic;
     /**
      * A primitive float, so an item with no entry reads as 0.0f, which looks the same as a real
      * zero.
      */
     private float inputValue;
     /**
      * Boxed, so it is null until set, and unboxing it into a long in that state throws
      * NullPointerException.
      */
     private Long valueInUTC;
     private String day;
   	private String month;
   	private String year;
   	private String dateStr;
     private String inputDisplayLabel;
     private String questionId;
   	private boolean displayBlockPattern, dateCalender , monthCalendar,displayChart;
   	private String displayBlockPatternType;
     private boolean selected;
   	/**
   	 * Child items of the same type; null until set, not an empty list.
   	 */
   	private ArrayList<CategoryItemName> subitems; 
     private boolean showTabular;
     private String mealType ,mealQuantity,mealQuantityUnit;
   	private boolean listSelected;
     /**
      * The four eye-side text fields start as "" rather than null, while value1 starts as null.
      */
     private String value1,odNearXml = "",osNearXml = "",odFarXml = "" ,osFarXml = "";
   	private boolean isMultiselect = false;
   	private String xmlLocation,last_value, remainingValue;
   	private int mainId;
   	/**
   	 * A Gson array, which is not Serializable; it crosses Java serialization as JSON text in
   	 * writeObject and readObject.
   	 */
   	private JsonArray range;
   	private int complaintId;
   	/**
   	 * Boxed Integer, so null means no id, whereas complaintId and mainId default to 0.
   	 */
   	private Integer id;
   	private boolean isdynamic;
   	private String nextQuestion;
   	private boolean durationSelected,optionSelected;
   	private ArrayList<RegionalOptionLanguage> regionalOptionLanguageArray;
   	/**
   	 * Cache filled by setRegionalOptionLanguage or lazily from element 0 of
   	 * regionalOptionLanguageArray; carried as text by writeObject.
   	 */
   	private JsonObject regionalOptionLanguage;
   	private String preferenceLanguage;

     /**
      * Boxed Boolean, so minDate and maxDate have three states: null when never set, true or
      * false.
      */
     private Boolean minDate ;

     private Boolean maxDate;
     private long updatedDateTimeUtc;
     private String distanceSphOD;
     private String distanceSphOS;
     private String comments;
     private String targetValue;
     private ArrayList<DashboardColorDetail> dashboardColorDetails;
     private String parentImageName;
 

     
     

     
     
     /**
      * Leaves every field at its default, except the ones given initial values above:
      * multiMediaVOList is empty, the four eye-side strings are "" and timemilliseconds is 0.
      */
     public CategoryItemName()                                               
   {
        
   }

   	/**
   	 * Stores the given references directly, so the caller's optionValue and alertOptionValue lists
   	 * are shared, not copied. itemName is assigned without going through setItemName, so a null
   	 * passed here stays null.
   	 */
   	public CategoryItemName(String categoryName, String itemName, String mandatory, String inputType, String uiControl, String minValue, String maxValue, String unit, String frequency, String value, boolean alertFlag, long timemilliseconds, boolean selected ,	ArrayList <OptionValue> optionValue, ArrayList <AlertOptionValue> alertOptionValue) {	
        this.categoryName = categoryName;
        this.itemName = itemName;
        this.mandatory = mandatory;
        this.inputType = inputType;
        this.uiControl = uiControl;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.frequency = frequency;
        this.value = value;
        this.alertFlag = alertFlag;
        this.timemilliseconds = timemilliseconds;
        this.selected = selected;
        this.optionValue = optionValue;
        this.alertOptionValue = alertOptionValue;
         
    }




     public boolean isDurationSelected() {
         return durationSelected;
     }

     public void setDurationSelected(boolean durationSelected) {
         this.durationSelected = durationSelected;
     }

     public Long getValueInUTC() {
         return valueInUTC;
     }

     public void setValueInUTC(Long valueInUTC) {
         this.valueInUTC = valueInUTC;
     }

     public boolean isMultiselect() {
        return isMultiselect;
      }
    
    public void setMultiselect(boolean multiselect) {
        isMultiselect = multiselect;
      }
    
    public int getMainId() {
        return mainId;
     }
    
    public void setMainId(int mainId) {
        this.mainId = mainId;
    }
    public String getLast_value() {
        return last_value;
    }
    
    public void setLast_value(String last_value) {
        this.last_value = last_value;
     }

   	public String getRemainingValue() {
    return remainingValue;
      }
    
   	public void setRemainingValue(String remainingValue) {
   		this.remainingValue = remainingValue;
     }
    
     public JsonArray getRange() {
         return range;
      }
    
     public void setRange(JsonArray range) {
        this.range = range;
      }
    
   	public String getRemark() {
   		return remark;
     }
    
	public void setRemark(String remark) {
     this.remark = remark;
     }

   	public boolean isDisplayChart() {
   		return displayChart;
     }

	public void setDisplayChart(boolean displayChart) {
   		this.displayChart = displayChart;
     }

   	public boolean isMonthCalendar() {
   		return monthCalendar;
     }
    
    public void setMonthCalendar(boolean monthCalendar) {
      this.monthCalendar = monthCalendar;
     }
    
    public boolean isDateCalender() {
            return dateCalender;
       }
     
     public void setDateCalender(boolean dateCalender) {
           this.dateCalender = dateCalender;
        }

   	public boolean isDisplayBlockPattern() {
		return displayBlockPattern;
	}
	public void setDisplayBlockPattern(boolean displayBlockPattern) {
		this.displayBlockPattern = displayBlockPattern;
	}
    
	public String getDisplayBlockPatternType() {
		return displayBlockPatternType;
	}
	public void setDisplayBlockPatternType(String displayBlockPatternType) {
		this.displayBlockPatternType = displayBlockPatternType;
	}

	public int getComplaintId() {
		return complaintId;
	}

	public void setComplaintId(int complaintId) {
		this.complaintId = complaintId;
	}

     public String getDistanceSphOD() {
         return distanceSphOD;
     }

     public void setDistanceSphOD(String distanceSphOD) {
         this.distanceSphOD = distanceSphOD;
     }

     public String getDistanceSphOS() {
         return distanceSphOS;
     }

     public void setDistanceSphOS(String distanceSphOS) {
         this.distanceSphOS = distanceSphOS;
     }

     public String getOdNearXml() {
         return odNearXml;
     }

     public void setOdNearXml(String odNearXml) {
         this.odNearXml = odNearXml;
     }

     public String getOsNearXml() {
         return osNearXml;
     }

     public void setOsNearXml(String osNearXml) {
         this.osNearXml = osNearXml;
     }

     public String getOdFarXml() {
         return odFarXml;
     }

     public void setOdFarXml(String odFarXml) {
         this.odFarXml = odFarXml;
     }

     public String getOsFarXml() {
         return osFarXml;
     }

     public void setOsFarXml(String osFarXml) {
         this.osFarXml = osFarXml;
     }

     /**
      * Returns the held list itself, so adding to the result changes this item.
      */
     public ArrayList<MultiMediaVO> getMultiMediaVOList() {
         return multiMediaVOList;
     }

     public void setMultiMediaVOList(ArrayList<MultiMediaVO> multiMediaVOList) {
         this.multiMediaVOList = multiMediaVOList;
     }

     public String getMandatory() {
         return mandatory;
     }

     public void setMandatory(String mandatory) {
         this.mandatory = mandatory;
     }

     public boolean isShowTabular() {
         return showTabular;
     }

     public void setShowTabular(boolean showTabular) {
         this.showTabular = showTabular;
     }

     public String getAge() {
         return age;
     }

     public void setAge(String age) {
         this.age = age;
     }

     public String getGender() {
         return gender;
     }

     public void setGender(String gender) {
         this.gender = gender;
     }

     public String getFeet() {
         return feet;
     }

     public void setFeet(String feet) {
         this.feet = feet;
     }

     public String getInches() {
         return inches;
     }

     public void setInches(String inches) {
         this.inches = inches;
     }

     public String getDuration_yr() {
         return duration_yr;
     }

     public void setDuration_yr(String duration_yr) {
         this.duration_yr = duration_yr;
     }

     public String getDuration_mn() {
         return duration_mn;
     }

     public void setDuration_mn(String duration_mn) {
         this.duration_mn = duration_mn;
     }

     public String getDuration_wk() {
         return duration_wk;
     }

     public void setDuration_wk(String duration_wk) {
         this.duration_wk = duration_wk;
     }

     public String getDuration_dy() {
         return duration_dy;
     }

     public void setDuration_dy(String duration_dy) {
         this.duration_dy = duration_dy;
     }

     public String getDuration_hr() {
         return duration_hr;
     }

     public void setDuration_hr(String duration_hr) {
         this.duration_hr = duration_hr;
     }

     public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getXmlLocation() {
		return xmlLocation;
	}

	public void setXmlLocation(String xmlLocation) {
		this.xmlLocation = xmlLocation;
	}

	public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }
    public String getDay() {
         return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDateStr() {
         return dateStr;
    }

    public void setDateStr(String dateStr) {
     this.dateStr = dateStr;
    }

    public String getNextQuestion() {
   		return nextQuestion;
   	}
    
   	public void setNextQuestion(String nextQuestion) {
   		this.nextQuestion = nextQuestion;
   	}
    public boolean getIsdynamic() {
   		return isdynamic;
   	}
    
   	public void setIsdynamic(boolean isdynamic) {
   		this.isdynamic = isdynamic;
   	}

     public String getNotes() {
         return notes;
     }

     public void setNotes(String notes) {
         this.notes = notes;
     }

     public String getHelpText() {
         return helpText;
     }

     public void setHelpText(String helpText) {
         this.helpText = helpText;
     }
    
    
    // Built lazily from the first entry of the array form when no object was set
    public JsonObject getRegionalOptionLanguage() {
          // The object is built only once: after the first call the field is non-null and is
          // returned as is, until the setter replaces it. Both null gives null.
          if(regionalOptionLanguage==null && regionalOptionLanguageArray!=null) {
              // Only the first entry counts; an empty list throws IndexOutOfBoundsException here,
              // and entries after the first are ignored.
              RegionalOptionLanguage reg = regionalOptionLanguageArray.get(0);
              Gson gson = new Gson();
              // The round trip goes through a JSON string. Gson leaves out null fields by default,
              // so an entry with only english and hindi set gives an object with just those two
              // keys.
              regionalOptionLanguage = new JsonParser().parse(gson.toJson(reg)).getAsJsonObject();
          }
          return regionalOptionLanguage;
    }
    public void setRegionalOptionLanguage(JsonObject regionalOptionLanguage) {
         this.regionalOptionLanguage = regionalOptionLanguage;
    }

     /**
      * May return null, so an unboxing use such as if (getMinDate()) throws NullPointerException
      * on an item where it was never set.
      */
     public Boolean getMinDate() {
         return minDate;
    }

   public void setMinDate(Boolean minDate) {
         this.minDate = minDate;
    }

   public Boolean getMaxDate() {
         return maxDate;
    }

   public void setMaxDate(Boolean maxDate) {
         this.maxDate = maxDate;
    }

   public String getPrintValue() {
   		return printValue;
   	}

    // Built lazily from the first entry of the array form when no object was set
    public JsonObject getItemRegionalName() {
        // Same rule as getRegionalOptionLanguage. The result is stored in the field, so a later
        // writeObject sends this built object and not null.
        if(itemRegionalName==null && itemRegionalNameArray!=null) {
             // An empty itemRegionalNameArray throws IndexOutOfBoundsException here.
             ItemRegionalName reg = itemRegionalNameArray.get(0);
            Gson gson = new Gson();
            itemRegionalName = new JsonParser().parse(gson.toJson(reg)).getAsJsonObject();
        }
        return itemRegionalName;
    }
    public void setItemRegionalName(JsonObject itemRegionalName) {
        this.itemRegionalName = itemRegionalName;
    }

	public void setPrintValue(String printValue) {
		this.printValue = printValue;
 }

    public String getMealType() {
   	return mealType;
   }
    
    public void setMealType(String mealType) {
   	this.mealType = mealType;
   }
    
   	public boolean isListSelected() {
   		return listSelected;
     }
    
   	public void setListSelected(boolean listSelected) {
   		this.listSelected = listSelected;
    }
    
	public String getMealQuantity() {
		return mealQuantity;
    }
    
    public void setMealQuantity(String mealQuantity) {
   	this.mealQuantity = mealQuantity;
   }

  	public String getMealQuantityUnit() {
  		return mealQuantityUnit;
     }
    
  	public void setMealQuantityUnit(String mealQuantityUnit) {
  		this.mealQuantityUnit = mealQuantityUnit;
  }

	public long getTimemilliseconds() {
		return timemilliseconds;
  }
    
  public void setTimemilliseconds(long timemilliseconds) {
  	this.timemilliseconds = timemilliseconds;
  }
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
    
    public boolean isAlertFlag() {
        return alertFlag;
    }
    public void setAlertFlag(boolean alertFlag) {
        this.alertFlag = alertFlag;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
    	// The default stays "", so setItemName(null) stores an empty string, not null, unlike the
    	// constructor.
    	String itemname = "";
        try {
        	// Encoding to UTF-8 and decoding back keeps well-formed text unchanged. A lone
        	// surrogate char comes back as '?', because getBytes replaces characters it cannot
        	// encode.
        	if(itemName != null) 
        	itemname = new String(itemName.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
     // Runs after the try block, so even if the catch branch runs the field gets "" and not the
     // incoming value.
     this.itemName = itemname;
  }
    public String getInputType() {
        return inputType;
    }
    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
    public String getUiControl() {
        return uiControl;
    }
    public void setUiControl(String uiControl) {
        this.uiControl = uiControl;
    }
    public String getMinValue() {
        return minValue;
    }
    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }
    public String getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getFrequency() {
        return frequency;
    }
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
    
    public ArrayList<OptionValue> getOptionValue() {
		return optionValue;
	}
	public void setOptionValue(ArrayList<OptionValue> optionValue) {
		this.optionValue = optionValue;
	}
	public ArrayList<AlertOptionValue> getAlertOptionValue() {
		return alertOptionValue;
	}
	public void setAlertOptionValue(ArrayList<AlertOptionValue> alertOptionValue) {
		this.alertOptionValue = alertOptionValue;
	}
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
   	public float getInputValue() {
   		return inputValue;
    }
    
	public void setInputValue(float inputValue) {
		this.inputValue = inputValue;
    }
    
    public String getInputDisplayLabel() {
		return inputDisplayLabel;
    }
    
  	public void setInputDisplayLabel(String inputDisplayLabel) {
  		this.inputDisplayLabel = inputDisplayLabel;
     }
   
    /**
     * Returns the held list or null; no copy is made.
     */
    public ArrayList<CategoryItemName> getSubitems() {
  		return subitems;
     }
    
  	public void setSubitems(ArrayList<CategoryItemName> subitems) {
  		this.subitems = subitems;
     }
    
  	public String getQuestionId() {
  		return questionId;
    }
    
  	public void setQuestionId(String questionId) {
  		this.questionId = questionId;
      }

     /**
      * A plain long, so an item whose time was never set reads back 0.
      */
     public void setUpdatedDateTimeUtc(long updatedDateTimeUtc) {
        this.updatedDateTimeUtc = updatedDateTimeUtc;
     }

     public boolean isOptionSelected() {
         return optionSelected;
     }

     public void setOptionSelected(boolean optionSelected) {
         this.optionSelected = optionSelected;
     }

     public String getPreferenceLanguage() {
         return preferenceLanguage;
     }

     public void setPreferenceLanguage(String preferenceLanguage) {
         this.preferenceLanguage = preferenceLanguage;
     }

     public String getComments() {
         return comments;
     }

     public void setComments(String comments) {
         this.comments = comments;
     }

     public long getUpdatedDateTimeUtc() {
         return updatedDateTimeUtc;
     }

     public String getTargetValue() {
         return targetValue;
     }

     public void setTargetValue(String targetValue) {
         this.targetValue = targetValue;
     }

     public ArrayList<DashboardColorDetail> getDashboardColorDetails() {
         return dashboardColorDetails;
     }

     public void setDashboardColorDetails(ArrayList<DashboardColorDetail> dashboardColorDetails) {
         this.dashboardColorDetails = dashboardColorDetails;
     }

     public String getParentImageName() {
         return parentImageName;
     }

     public void setParentImageName(String parentImageName) {
         this.parentImageName = parentImageName;
     }

     /**
      * A non-static inner class, so creating one needs an enclosing item, as in item.new
      * RegionalOptionLanguage(...). Java serialization writes that enclosing item too.
      */
     public class RegionalOptionLanguage implements Serializable {
         private static final long serialVersionUID = 1L;
         private String english;
         private String hindi;
         private String kannada;
         private String telugu;
         private String tamil;
         private String malayalam;
         /**
          * No method in this class sets punjabi, gujarati, marathi or bangla, so through the
          * constructor they stay null and Gson leaves them out of the JSON built by the lazy
          * getters.
          */
         private String punjabi;
         private String gujarati;

         private String marathi;
         private String bangla;

         public String getEnglish() {
             return english;
         }

         public void setEnglish(String english) {
             this.english = english;
         }

         public String getHindi() {
             return hindi;
         }

         public void setHindi(String hindi) {
             this.hindi = hindi;
         }

         public String getKannada() {
             return kannada;
         }

         public void setKannada(String kannada) {
             this.kannada = kannada;
         }

         public String getTelugu() {
             return telugu;
         }

         public void setTelugu(String telugu) {
             this.telugu = telugu;
         }

         public String getTamil() {
             return tamil;
         }

         public void setTamil(String tamil) {
             this.tamil = tamil;
         }

         public String getMalayalam() {
             return malayalam;
         }

         public void setMalayalam(String malayalam) {
             this.malayalam = malayalam;
         }

         /**
          * Sets six of the ten languages; the other four stay null.
          */
         public RegionalOptionLanguage(String english, String hindi, String kannada, String telugu, String tamil, String malayalam){
             this.english = english;
             this.hindi = hindi;
             this.kannada = kannada;
             this.telugu = telugu;
             this.tamil = tamil;
             this.malayalam = malayalam;
         }
     }

     /**
      * Same layout as RegionalOptionLanguage, with its own type. The first entry of
      * itemRegionalNameArray is turned into JSON by getItemRegionalName.
      */
     public class ItemRegionalName implements  Serializable{
         private static final long serialVersionUID = 1L;
         private String english;
         private String hindi;
         private String kannada;
         private String telugu;
         private String tamil;
         private String malayalam;
         private String punjabi;
         private String gujarati;

         private String marathi;
         private String bangla;

         public String getEnglish() {
             return english;
         }

         public void setEnglish(String english) {
             this.english = english;
         }

         public String getHindi() {
             return hindi;
         }

         public void setHindi(String hindi) {
             this.hindi = hindi;
         }

         public String getKannada() {
             return kannada;
         }

         public void setKannada(String kannada) {
             this.kannada = kannada;
         }

         public String getTelugu() {
             return telugu;
         }

         public void setTelugu(String telugu) {
             this.telugu = telugu;
         }

         public String getTamil() {
             return tamil;
         }

         public void setTamil(String tamil) {
             this.tamil = tamil;
         }

         public String getMalayalam() {
             return malayalam;
         }

         public void setMalayalam(String malayalam) {
             this.malayalam = malayalam;
         }

         public ItemRegionalName(String english, String hindi, String kannada, String telugu, String tamil, String malayalam){
             this.english = english;
             this.hindi = hindi;
             this.kannada = kannada;
             this.telugu = telugu;
             this.tamil = tamil;
             this.malayalam = malayalam;
         }
     }

    /**
     * A band of lower and higher bounds, kept as strings, together with a color. Nothing here
     * parses the bounds or checks that lower is at most higher.
     */
    public class AlertOptionValue implements Serializable {
    	 
  		private String color;
  		
  		private String id;
  		
  		private String lowerValue;
  		
  		private String higherValue;

  		public String getColor() {
  			return color;
  		}

  		public void setColor(String color) {
  			this.color = color;
  		}

  		public String getId() {
  			return id;
  		}

  		public void setId(String id) {
  			this.id = id;
  		}

  		public String getLowerValue() {
  			return lowerValue;
  		}

  		public void setLowerValue(String lowerValue) {
  			this.lowerValue = lowerValue;
  		}

  		public String getHigherValue() {
  			return higherValue;
  		}

  		public void setHigherValue(String higherValue) {
  			this.higherValue = higherValue;
  		}
  		
  		 /**
  		  * color is not a parameter, so it stays null until setColor is called.
  		  */
  		 public AlertOptionValue(String id, String lowerValue, String higherValue) {
  			this.id = id;
  			this.lowerValue = lowerValue;
  			this.higherValue = higherValue;
		}

	}
    
    /**
     * One selectable answer. subOptionValue can hold further OptionValues, so options form a tree
     * of any depth, and every node holds an enclosing-item reference.
     */
    public  class OptionValue implements Serializable {
  
		private static final long serialVersionUID = 1L;
		private String displayLabel;
		private String helpText;
		private String id;
		private boolean alertFlag;
		private String minValue;
		private String maxValue;
		/**
		 * Set to false on purpose; the constructors that take the flag overwrite it with the
		 * caller's value.
		 */
		private boolean optionSelected=false;
		private String optionValue;
		/**
		 * Null unless the long constructor or setSubOptionValue supplies it, so code that walks
		 * the tree must check for null before iterating.
		 */
		private  ArrayList  <OptionValue> subOptionValue;
		/**
		 * Package-private, unlike the other fields, so code in this package can reach it directly,
		 * bypassing the accessors.
		 */
		ArrayList      <AlertOptionValue> alertOptionValue;
		private String value;
		private String calaorie;
		private String unit;
		private String count; 
		private int subId;
        private int mainId;
        private String nextQuestion;
		private String imageName;
		private boolean isMultiselect =false;

		/**
		 * A second selection flag, independent of optionSelected; setting one leaves the other
		 * unchanged.
		 */
		private boolean optionSelected1=false;
    	private JsonObject regionalOptionLanguage ;
    	private ArrayList<RegionalOptionLanguage> regionalOptionLanguageArray;
        /**
         * Stored and returned only as set; unlike regionalOptionLanguage, it is never built from
         * the array.
         */
        private JsonObject selectedRegionalOptionLanguage;

     public JsonObject getSelectedRegionalOptionLanguage() {
          return selectedRegionalOptionLanguage;
     }

     public void setSelectedRegionalOptionLanguage(JsonObject selectedRegionalOptionLanguage) {
         this.selectedRegionalOptionLanguage = selectedRegionalOptionLanguage;
     }

     public boolean isMultiselect() {
            return isMultiselect;
       }

     public void setMultiselect(boolean multiselect) {
            isMultiselect = multiselect;
        }

     public boolean isOptionSelected1() {
   		return optionSelected1;
   		}
    public void setOptionSelected1(boolean optionSelected1) {
   		this.optionSelected1 = optionSelected1;
   		}
		
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getNextQuestion() {
    		return nextQuestion;
    	}
     
    	public void setNextQuestion(String nextQuestion) {
    		this.nextQuestion = nextQuestion;
    	}
  	public String getCalaorie() {
  		return calaorie;
  	}
     
  	public void setCalaorie(String calaorie) {
  		this.calaorie = calaorie;
  	}
  	public String getUnit() {
  		return unit;
  	}
  	public void setUnit(String unit) {
  		this.unit = unit;
  	}
  	public String getCount() {
  		return count;
  	}
  	public void setCount(String count) {
  		this.count = count;
  	}
		
		public int getMainId() {
			return mainId;
		}
	
		public void setMainId(int mainId) {
			this.mainId = mainId;
		}

		public int getSubId() {
			return subId;
		}
    
		public void setSubId(int subId) {
			this.subId = subId;
		}

     // Built lazily from the first entry of the array form when no object was set
     public JsonObject getRegionalOptionLanguage() {
         // Same lazy build and caching as the item-level getter. An empty
         // regionalOptionLanguageArray throws IndexOutOfBoundsException at get(0).
         if(regionalOptionLanguage==null &&regionalOptionLanguageArray!=null) {
             RegionalOptionLanguage reg = regionalOptionLanguageArray.get(0);
             Gson gson = new Gson();
             regionalOptionLanguage = new JsonParser().parse(gson.toJson(reg)).getAsJsonObject();
         }
         return regionalOptionLanguage;
     }
     public void setRegionalOptionLanguage(JsonObject regionalOptionLanguage) {
         this.regionalOptionLanguage = regionalOptionLanguage;
     }

		public  ArrayList <OptionValue> getSubOptionValue() {
			return subOptionValue;
		}
    
		public void setSubOptionValue( ArrayList  <OptionValue> subOptionValue) {
			this.subOptionValue = subOptionValue;
		}
		public String getDisplayLabel() {
			return displayLabel;
     }
     
		public void setDisplayLabel(String displayLabel) {
			this.displayLabel = displayLabel;
		}
		public String getHelpText() {
			return helpText;
		}
		public void setHelpText(String helpText) {
			this.helpText = helpText;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public boolean isAlertFlag() {
			return alertFlag;
		}
		public void setAlertFlag(boolean alertFlag) {
			this.alertFlag = alertFlag;
		}
		public String getMinValue() {
			return minValue;
		}
		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}
		public String getMaxValue() {
			return maxValue;
		}
		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}
		public  ArrayList     <AlertOptionValue> getAlertOptionValue() {
			return alertOptionValue;
		}
		public void setAlertOptionValue( ArrayList  <AlertOptionValue> alertOptionValue) {
			this.alertOptionValue = alertOptionValue;
		}
		
	
         public boolean isOptionSelected() {
         	return optionSelected;
         }
         public void setOptionSelected(boolean optionSelected) {
         	this.optionSelected = optionSelected;
         }
     
		public String getOptionValue() {
			return optionValue;
       }
		public void setOptionValue(String optionValue) {
			this.optionValue = optionValue;
       }
            
		
			/**
			 * Shorter form. subOptionValue, value, calaorie, unit and count stay null, subId and
			 * mainId stay 0, and nextQuestion and imageName are never set by any constructor.
			 */
			public OptionValue(String displayLabel, String helpText, String id,
					boolean alertFlag, String minValue, String maxValue,
					boolean optionSelected, String optionValue,
					ArrayList <AlertOptionValue> alertOptionValue) {	
				super();
				this.displayLabel = displayLabel;
				this.helpText = helpText;
				this.id = id;
				this.alertFlag = alertFlag;
				this.minValue = minValue;
				this.maxValue = maxValue;
				this.optionSelected = optionSelected;
				this.optionValue = optionValue;
				this.alertOptionValue = alertOptionValue;
			}
			
			/**
			 * Full form. The lists are stored by reference, so the caller's subOptionValue and
			 * alertOptionValue are shared with this option.
			 */
			public OptionValue(String displayLabel, String helpText, String id,
					boolean alertFlag, String minValue, String maxValue,
					boolean optionSelected, String optionValue,String calaorie,String unit,String count,
					ArrayList <OptionValue> subOptionValue ,
					ArrayList <AlertOptionValue> alertOptionValue,String value ) {
				super();
				this.displayLabel = displayLabel;
				this.helpText = helpText;
				this.id = id;
				this.alertFlag = alertFlag;
				this.minValue = minValue;
				this.maxValue = maxValue;
				this.optionSelected = optionSelected;
				this.optionValue = optionValue;
                
				this.calaorie = calaorie;
				this.unit = unit;
				this.count = count;
				this.subOptionValue = subOptionValue;
				this.alertOptionValue = alertOptionValue;
				this.value = value;
			}
			
			
			 /**
			  * Leaves everything at its defaults, with both selection flags and isMultiselect
			  * false.
			  */
			 public OptionValue() {
				 
			}

			

		
		public String getImageName()    {
			return imageName;
		}

		public void setImageName(String imageName) {
			this.imageName = imageName;
		}
  
  	}
    

    /**
     * The JSON fields are not Serializable, so they travel as their JSON text after the other
     * fields, as in PtMonitorVO. They stay plain fields for Gson.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Copies the live references first, so the originals survive the nulling below and can
        // still be written as text afterwards.
        JsonObject name = itemRegionalName, option = regionalOptionLanguage;
        JsonArray ranges = range;
        // With the fields nulled, defaultWriteObject records null references instead of failing
        // with NotSerializableException on the Gson types.
        itemRegionalName = null;
        regionalOptionLanguage = null;
        range = null;
        // The finally block puts the three references back even if the default write throws, so a
        // failed serialization does not wipe this object's data.
        try {
            out.defaultWriteObject();
        } finally {
            itemRegionalName = name;
            regionalOptionLanguage = option;
            range = ranges;
        }
        // The order is name, option, ranges, and readObject must read in that same order. A range
        // of [10,20] goes out as the string "[10,20]", and a missing value goes out as a null
        // reference.
        out.writeObject(name == null ? null : name.toString());
        out.writeObject(option == null ? null : option.toString());
        out.writeObject(ranges == null ? null : ranges.toString());
    }

    /**
     * Restores the default fields, then the three JSON strings in the order writeObject wrote
     * them. Adding or reordering strings on one side without the other breaks reading.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The three Gson fields come back null here, because they were nulled before the default
        // write; they are filled only by the lines below.
        in.defaultReadObject();
        // Each cast expects a String or null; anything else in that position throws
        // ClassCastException.
        String name = (String) in.readObject();
        String option = (String) in.readObject();
        String ranges = (String) in.readObject();
        // A null string leaves the field null, so the lazy getter can still rebuild it from the
        // restored array. Otherwise "[10,20]" is parsed back to a two-element JsonArray and object
        // text to a JsonObject.
        itemRegionalName = name == null ? null : new JsonParser().parse(name).getAsJsonObject();
        regionalOptionLanguage = option == null ? null : new JsonParser().parse(option).getAsJsonObject();
        range = ranges == null ? null : new JsonParser().parse(ranges).getAsJsonArray();
    }
}
