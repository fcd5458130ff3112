/*
 * Lets the user pick values from a nested category tree read from an XML file, then saves the
 * picks back as XML and passes a text summary on. onCreate parses the file into top-level
 * CategoryMain objects, each paired by index with a LinkedHashMap in categoryListValue, and
 * populateList draws one expandable row per category. Opening a row or tapping a button that has
 * children calls addSubcategory, which adds one horizontal row of buttons per depth level; each
 * tap records its value through changeMapEntry and re-runs checkMap to enable or disable Next.
 * validateAndGenerateXML serializes the tree with the chosen nodes marked, writes it to a file,
 * and either starts DiseaseSelectionService or opens AddDoctorBySearch for a result, depending on
 * the "doctordetail" extra.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.model.CategoryMain;
import com.torvovel.esharapp.service.DiseaseSelectionService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class DiseaseSelection extends AppCompatActivity{
	
	/**
	 * One insertion-ordered map per top-level category, at the same index as the category in
	 * categoryList. Keys are XML tag names and values are the chosen names; an empty string means
	 * nothing is chosen at that level.
	 */
	private ArrayList<LinkedHashMap<String, String>> categoryListValue;	
	private ArrayList<CategoryMain> categoryList;	
	private LinearLayout ll_rootLayout;
	private Button btnNext; 
	/**
	 * Set to true only by checkMap, so callers reset it to false before re-checking every
	 * category.
	 */
	private boolean isValidated = false;	
	private LayoutInflater inflater;
	/**
	 * Created in validateAndGenerateXML and then used by generateXML, so generateXML must only run
	 * after that setup.
	 */
	XmlSerializer serializer;
	private Toolbar toolbar;
	SessionManager session;
	HashMap<String, String> user;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	PtMobAppointmentVO apptObj;
	private int numberOfTouchExit = 0;
	public static final int ACTIVITY_FINISH_STATUS = 1;
	/**
	 * Loaded in onCreate; only its size is passed on, as the "count" extra for AddDoctorBySearch.
	 */
	List<ChatEntity> chatDoctorList=new ArrayList<ChatEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "doctordetail" extra marks the per-doctor flow. It picks the layout here and,
		// further on, the XML file to read and write and where Next leads.
		if(getIntent().hasExtra("doctordetail")) {
			setContentView(R.layout.disease_selection_after_setting);
		}
		else {
			setContentView(R.layout.disease_selection);
		}

		// Session Manager
		session = new SessionManager(getApplicationContext());
		// The user details must be loaded before parseXML, because the per-doctor file name is
		// built from "PtID".
		user = session.getUserDetails();

		cd = new ConnectionDetector(DiseaseSelection.this);

        String title = getResources().getString(R.string.PPSW_TITLE_FIX);
        System.out.println("AddDoctorBySearch--" + title);
        
        toolbar = (Toolbar) findViewById(R.id.app_bar);
		ll_rootLayout = (LinearLayout) this.findViewById(R.id.root_layout);		
		btnNext = (Button) this.findViewById(R.id.bt_next);		
		// Next stays disabled until a button click finds at least one category with a chosen
		// value.
		btnNext.setEnabled(false);		
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		
		categoryList = new ArrayList<CategoryMain>();
		categoryListValue = new ArrayList<LinkedHashMap<String, String>>();
		// parseXML fills categoryList and categoryListValue, so it has to run before populateList.
		// If parsing throws a caught exception, categoryList stays the empty list created above
		// and no rows are drawn.
		parseXML();	
		populateList(categoryList);
	
		btnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				validateAndGenerateXML();
			}
		});

		DbHelper dbHelper=DbHelper.getInstance(getApplicationContext());
		chatDoctorList=dbHelper.getChatDoctorList(user.get("PtID"));
	}
	
	/**
	 * Inflates one row per top-level category. The click handler cycles each row through three
	 * states: first open (children built once), reopen (children only shown) and close (children
	 * hidden).
	 */
	private void populateList(ArrayList<CategoryMain> categoryList){		
		for (final CategoryMain object : categoryList) {
			inflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
			View view = inflater.inflate(R.layout.disease_selection_row, null);
			final RelativeLayout categoryLayout = (RelativeLayout) view.findViewById(R.id.category_layout);			
			final TextView name = (TextView) view.findViewById(R.id.category_name);			
			final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
			final LinearLayout subcategoryLayout = (LinearLayout)view.findViewById(R.id.subcategory_layout);
			categoryLayout.setTag(object);			
			name.setText(object.getName());
			name.setTextColor(getResources().getColor(R.color.primaryColor));
			categoryLayout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// On the first open, the child button row is built from the XML children
					// stored on the category, one level deeper than the category itself. Later
					// toggles only change visibility, so choices made in the child rows survive
					// closing and reopening.
					if(!object.isPopulated() && !object.isOpen()){
						categoryLayout.setBackgroundResource(R.drawable.rounded_layout_blue);
						name.setTextColor(getResources().getColor(R.color.white));
						object.setPopulated(true);
						object.setOpen(true);
						arrow.setBackgroundResource(R.drawable.arrow_up);
						ArrayList<CategoryMain> sublist = visitsubCategoryNodes(object.getnList(), object.getParent());
						addSubcategory(sublist , subcategoryLayout, object.getLevel()+1, object.getName());
					}
					else if(!object.isOpen()){
						object.setOpen(true);
						arrow.setBackgroundResource(R.drawable.arrow_up);
						categoryLayout.setBackgroundResource(R.drawable.rounded_layout_blue);
						name.setTextColor(getResources().getColor(R.color.white));
						subcategoryLayout.setVisibility(View.VISIBLE);
					}
					else if(object.isOpen()){
						object.setOpen(false);
						arrow.setBackgroundResource(R.drawable.arrow_down);
						categoryLayout.setBackgroundResource(R.drawable.disease_rounded_layout);
						name.setTextColor(getResources().getColor(R.color.primaryColor));
						subcategoryLayout.setVisibility(View.GONE);
					}

					// Keep the category highlighted while it has a selected value
					boolean selectedFlag = checkMap(categoryListValue.get(object.getParent()));
					if(selectedFlag == true){
						categoryLayout.setBackgroundResource(R.drawable.rounded_layout_blue);
						name.setTextColor(getResources().getColor(R.color.white));
					}
				}
			});
			ll_rootLayout.addView(view);
		}
	}
	
	/**
	 * Adds one horizontal row of buttons for the given level to subcategoryLayout. The row for
	 * level N sits at child index N-1, so the container holds one row per depth level. An empty
	 * list adds nothing and leaves existing rows alone.
	 */
	private void addSubcategory(ArrayList<CategoryMain> list, final LinearLayout subcategoryLayout, int level, final String categoryName){
		if (list.size() > 0) {
			HorizontalScrollView hscroll = new HorizontalScrollView(DiseaseSelection.this);
			final LinearLayout linearLayout = new LinearLayout(DiseaseSelection.this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.START);
			// Drop rows at this level and deeper before adding the new one
			int start, size = subcategoryLayout.getChildCount();
			// Removes the rows at index level-1 and beyond, from the end backwards. For example,
			// with 3 rows and level 2, the indexes 2 and then 1 are removed, leaving only the
			// level-1 row before the new one is appended.
			if(level <= size){
				for(start = subcategoryLayout.getChildCount(); start >= level; start--)
					subcategoryLayout.removeViewAt(start-1);
			}			
			int count = 0;
			Button defaultSel = null;
			for(final CategoryMain cat : list){
				final Button btn = new Button(this);
				btn.setText(cat.getName());
				btn.setTextColor(getResources().getColor(R.color.primaryColor));
				btn.setTextSize(15);
				btn.setSingleLine(true);
				btn.setPadding(0, 0, 0, 0);				
				// The id joins level and position as digits. For example, level 2 and count 3 give
				// "23", which parses to 23. Click handling compares these ids to tell the tapped
				// button from its siblings.
				btn.setId(Integer.parseInt(level+""+count));
				btn.setBackgroundColor(getResources().getColor(R.color.item_background));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 5, 0);				
				btn.setLayoutParams(params);
				cat.setLevel(level);
				btn.setTag(cat);

				if(cat.isHasChild()){
					btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdown_small, 0);					
				}

				// A node marked selected="true" in the XML is cleared here and clicked after the
				// row is added. That click toggles it back to selected, records it in the map and
				// opens its own children, which rebuilds the saved choices level by level. If
				// several nodes are marked, the last one wins.
				if(cat.isSelected()){
					cat.setSelected(false);
					defaultSel = btn;
				}
				
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {						
						CategoryMain category = (CategoryMain) arg0.getTag();
						HashMap<String, String> parent = new HashMap<String, String>();
						parent.put(categoryName, category.getName());
						int index = 0;
						// Resets every sibling to the unselected look and clears the selected flag
						// on all of them except the tapped one. The tapped button's own flag is
						// left alone so the test below can toggle it.
						for(int i = 0; i < linearLayout.getChildCount(); i++){
							Button child = (Button) linearLayout.getChildAt(i);
							child.setBackgroundColor(getResources().getColor(R.color.item_background));
							child.setTextColor(getResources().getColor(R.color.primaryColor));
							CategoryMain childCategory = (CategoryMain) child.getTag();
							if(child.getId() != arg0.getId())
								childCategory.setSelected(false);							
							if(childCategory.isHasChild()){
								child.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdown_small, 0);
							}
						}
						
						System.out.println(categoryName);
						
						if(category.isSelected()){
							btn.setBackgroundColor(getResources().getColor(R.color.item_background));
							btn.setTextColor(getResources().getColor(R.color.primaryColor));
							if(category.getnList() != null)
								btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdown_small, 0);
							category.setSelected(false);
						}
						else{
							btn.setBackgroundColor(getResources().getColor(R.color.primaryColor));
							btn.setTextColor(getResources().getColor(R.color.white));
							if(category.getnList() != null)
								btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowup_small, 0);
							category.setSelected(true);
						}
						// The map is found through the parent index, which subcategories inherit
						// from their top-level category. The key is the XML tag name of this
						// level's nodes, so choosing a different sibling overwrites the same
						// entry.
						changeMapEntry(categoryListValue.get(category.getParent()), cat.getTag(), cat.getName(), category.isSelected(), category.getLevel());						
						// Choosing a node that has children opens the next level. Deselecting it,
						// or choosing a leaf, removes every row deeper than this button's level.
						if(category.getnList() != null && category.isSelected()){
							btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowup_small, 0);
							ArrayList<CategoryMain> subcategoryList = visitsubCategoryNodes(category.getnList(), category.getParent());							
							addSubcategory(subcategoryList, subcategoryLayout, cat.getLevel()+1, category.getName());
						}								
						else{
							int i, size = subcategoryLayout.getChildCount();
							for(i = size; i > category.getLevel(); i--){
								subcategoryLayout.removeViewAt(i - 1);
							}
						}
						// Re-checks all categories so that Next is enabled when any of them has a
						// chosen value.
						isValidated = false;
						for(CategoryMain main : categoryList){							 
							checkMap(categoryListValue.get(index));
							index++;
						}
						btnNext.setEnabled(isValidated);
					}					
				});
				linearLayout.addView(btn);
				count++;
			}
			hscroll.addView(linearLayout);
			hscroll.setPadding(0, 0, 0, 10);
			subcategoryLayout.addView(hscroll);
			subcategoryLayout.setVisibility(View.VISIBLE);
			// Runs only after the row is attached, so the simulated click can rebuild the deeper
			// rows inside subcategoryLayout.
			if(defaultSel != null)
				defaultSel.performClick();
		}
	}
	
	private void parseXML(){
		try {
			// Builds a directory beside the app's files directory by replacing "files" in its path
			// with "XML/".
			File xmlDir = new File(getFilesDir().getAbsolutePath().replace("files", "XML/"));
			if(!xmlDir.exists()){
				xmlDir.mkdir();
			}
			File xmlDocFile = null;
			// The normal flow always reads the category.xml copied from assets. The doctor flow
			// reads the file saved earlier for this patient and doctor, as PtID_doctorId.xml, and
			// falls back to the asset copy when that file does not exist.
			if(!getIntent().hasExtra("doctordetail")) {
				Helper.copyFileFromAssets(DiseaseSelection.this);
				xmlDocFile = new File(xmlDir.getAbsolutePath() + "/category.xml");
			}
			else{
				System.out.println(xmlDir.getAbsolutePath());
				ChatEntity entity= (ChatEntity) getIntent().getSerializableExtra("doctordetail");
				String name = "/"+user.get("PtID")+"_"+entity.getId()+".xml";
				xmlDocFile = new File(xmlDir.getAbsolutePath() + name);
				if(!xmlDocFile.exists()) {
					Helper.copyFileFromAssets(DiseaseSelection.this);
					xmlDocFile = new File(xmlDir.getAbsolutePath() + "/category.xml");
				}
			}
			// Reading an XML File
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();			
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xmlDocFile);
			doc.getDocumentElement().normalize();
			// Only the first MainCategory element is read; its element children become the
			// top-level categories.
			Node mainCategory = doc.getElementsByTagName("MainCategory").item(0);
			categoryList = genearateNodeList(mainCategory.getChildNodes());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the top-level categories from element children that carry attributes. Each one gets a
	 * running index as its parent value and a new empty map in categoryListValue, which keeps the
	 * two lists aligned. Every such element must have "name" and "selected" attributes.
	 */
	private ArrayList<CategoryMain> genearateNodeList(NodeList nodeList) {		
		ArrayList<CategoryMain> categoryList = new ArrayList<CategoryMain>();
		int i = 0;
		for (int count = 0; count < nodeList.getLength(); count++) {
			Node node = nodeList.item(count);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.hasAttributes()) {
					NamedNodeMap nodeMap = node.getAttributes();					
					CategoryMain category = new CategoryMain();
					category.setTag(node.getNodeName());
					category.setName(nodeMap.getNamedItem("name").getNodeValue());
					// Any case of "true" counts as selected; any other value means not selected.
					category.setSelected(nodeMap.getNamedItem("selected").getNodeValue().equalsIgnoreCase("true"));
					category.setParent(i);
					if (node.hasChildNodes()) {
						// hasChildNodes is also true when the only children are whitespace text.
						// visitsubCategoryNodes then returns an empty list, and addSubcategory
						// draws no row.
						category.setHasChild(true);
						category.setnList(node.getChildNodes());
					}
					categoryList.add(category);					
					LinkedHashMap<String, String> mapList = new LinkedHashMap<String, String>();
					categoryListValue.add(mapList);
					i++;
				}
			}
		}		
		return categoryList;
	}
	
	/**
	 * Turns one level of XML children into CategoryMain objects. They all carry the given parent
	 * index, so their clicks update that top-level category's map.
	 */
	private ArrayList<CategoryMain> visitsubCategoryNodes(NodeList nodeList, int parent) {		
		ArrayList<CategoryMain> cs = new ArrayList<CategoryMain>();
		for (int count = 0; count < nodeList.getLength(); count++) {			
			Node tempNode = nodeList.item(count);
			if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
				if (tempNode.hasAttributes()) {
					NamedNodeMap nodeMap = tempNode.getAttributes();					
					CategoryMain category = new CategoryMain();
					category.setTag(tempNode.getNodeName());
					category.setParent(parent);
					category.setName(nodeMap.getNamedItem("name").getNodeValue());
					category.setSelected(nodeMap.getNamedItem("selected").getNodeValue().equalsIgnoreCase("true"));					
					if (tempNode.hasChildNodes()) {
						category.setHasChild(true);
						category.setnList(tempNode.getChildNodes());
					}
					cs.add(category);
				}				
			}
		}		
		return cs;
	}	
	
	/**
	 * Writes the given XML nodes again, recursively, into the shared serializer. The selected
	 * attribute becomes "true" only when the map entry for the node's tag equals the node's name.
	 * For example, with the map {Severity: "High"}, the node Severity name="High" is written as
	 * selected and its sibling "Low" is not.
	 */
	private void generateXML(NodeList nodeList, HashMap<String, String> categoryListVal) {		
		for (int count = 0; count < nodeList.getLength(); count++) {			
			Node node = nodeList.item(count);
			if (node.getNodeType() == Node.ELEMENT_NODE) {				
				try {
					serializer.startTag("", node.getNodeName());					
					if(node.hasAttributes()){
						NamedNodeMap nodeMap = node.getAttributes();
						serializer.attribute("", "name", nodeMap.getNamedItem("name").getNodeValue());		
						// The "name" attribute is copied as it is, but the stored "selected" value
						// is ignored and recomputed from the map.
						if(categoryListVal.containsKey(node.getNodeName())){	
							if(nodeMap.getNamedItem("name").getNodeValue().equals(categoryListVal.get(node.getNodeName()))){
								serializer.attribute("", "selected", "true");
							}	
							else{
								serializer.attribute("", "selected", "false");
							}
						} else{
							serializer.attribute("", "selected", "false");
						}
						if (node.hasChildNodes()) {
							generateXML(node.getChildNodes(), categoryListVal);	
						}
						serializer.endTag("",node.getNodeName());
					}					
				}  catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * A key that is not yet in the map is stored even when the click deselected the button. The
	 * level argument then decides which entries survive.
	 */
	private void changeMapEntry(LinkedHashMap<String, String> map, String key, String value, boolean isSelected, int level){		
		if(!map.containsKey(key)){
			map.put(key, value);
		}
		else if(isSelected){
			map.put(key, value);
		}
		else{
			map.put(key, "");
		}
		// Clear the values of all deeper levels
		int startIndex = 0;
		for(Map.Entry<String, String> mapValue : map.entrySet()){			
			if(startIndex >= level)
				map.put(mapValue.getKey(), "");
			startIndex++;
		}
	}
	
	/**
	 * Decides from the first entry in insertion order only: a non-empty value returns true and
	 * sets isValidated, an empty value returns false. An empty map also returns false.
	 */
	public boolean checkMap(LinkedHashMap<String, String> valueMap){		
		for(Map.Entry<String, String> val : valueMap.entrySet()){
			if(val.getValue().length() > 0){
				isValidated = true;
				return true;
			} else{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Sets each top-level category's selected flag from its map, then goes on only if at least one
	 * has a chosen value. Otherwise it shows a "Select a value" toast.
	 */
	private void validateAndGenerateXML(){
        String xmlValue = "";
		int count = 0;
		isValidated = false;
		for (CategoryMain main : categoryList) {
			
			boolean isFlag = checkMap(categoryListValue.get(count));
			main.setSelected(isFlag);
			count++;
		}
		if(isValidated){
			try {						
				serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "MainCategory");
				int cnt = 0;
				// The top-level elements are written here; generateXML then writes their children
				// with the selections from the matching map.
				for(CategoryMain cat : categoryList){					
					serializer.startTag("", cat.getTag());
					serializer.attribute("", "name", cat.getName());
					serializer.attribute("", "selected", cat.isSelected()?"true":"false");						
					generateXML(cat.getnList(), categoryListValue.get(cnt));
					serializer.endTag("", cat.getTag());
					cnt++;
				}
				serializer.endTag("", "MainCategory");
				serializer.endDocument();				
				String xml = writer.toString();
				// The file name matches the one parseXML reads in the doctor flow, so the same
				// doctor's screen reopens with these choices. The normal flow writes "test"
				// instead.
				Helper.writeFile(this, xml, getIntent().hasExtra("doctordetail") ? user.get("PtID") + "_" + ((ChatEntity) getIntent().getSerializableExtra("doctordetail")).getId() : "test");
				cnt = 0;
				for(CategoryMain cat : categoryList){	
					if(cat.isSelected()){
						// Each selected category adds "Name for v1, v2, " using every map value,
						// empty ones included.
						xmlValue += (cat.getName() + " for " + getMapValue(categoryListValue.get(cnt)));
					}
					cnt++;
				}
				// Removes only the last ", ". If no ", " is present, the call throws and the catch
				// below skips everything after it.
				xmlValue = xmlValue.substring(0, xmlValue.lastIndexOf(", "));
				Log.e("value---", xmlValue);
				Bundle bundle = new Bundle();
				bundle.putString("xml_value", xmlValue);
				bundle.putString("xml", xml);
				
				// The doctor flow needs a connection: it hands the data to DiseaseSelectionService
				// and closes this screen. Without a connection it shows a toast and stays on this
				// screen.
				if(getIntent().hasExtra("doctordetail")){
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent) {
						ChatEntity entity = (ChatEntity) getIntent().getSerializableExtra("doctordetail");

						Bundle serviceBundle = new Bundle();
						serviceBundle.putString("doctor_name", entity.getName());
						serviceBundle.putString("doctor_id",String.valueOf(entity.getId()));
						serviceBundle.putString("patient_user_name", user.get("PtName"));
						serviceBundle.putString("patient_id", user.get("PtID"));
						serviceBundle.putString("patient_password", user.get("password"));
						serviceBundle.putString("xml_value", xmlValue);
						serviceBundle.putString("xml", xml);

						Intent intent = new Intent(this, DiseaseSelectionService.class);
						intent.putExtra("Disease_Selection_BUNDLE", serviceBundle);
						startService(intent);
						finish();
					}
					else{
						Toast.makeText(this,"You must be connected to internet in order to proceed",Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// The normal flow opens AddDoctorBySearch for a result, passing the summary
					// and XML bundle, any "cn" extra and the number of chat doctors.
					Intent intent = new Intent(DiseaseSelection.this, AddDoctorBySearch.class);
					intent.putExtra("Disease_Selection_BUNDLE", bundle);
					if (getIntent().hasExtra("cn")) {
						intent.putExtra("cn", getIntent().getStringExtra("cn"));
					}
					intent.putExtra("count", chatDoctorList.size());

					startActivityForResult(intent,ACTIVITY_FINISH_STATUS);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Select a value", Toast.LENGTH_SHORT).show();
		}
	}
	
	public String getMapValue(LinkedHashMap<String, String> valueMap){
		String value = "";
		for(Map.Entry<String, String> val :  valueMap.entrySet()){			
			value += val.getValue() + ", ";
		}		
		return value;
	}

	@Override
	public void onBackPressed() {
		// The "backstatus" extra lets Back behave normally; otherwise Back goes through
		// Helper.doubleTapExit.
		if(getIntent().hasExtra("backstatus")) {
			super.onBackPressed();
		}
		else{
			Helper.doubleTapExit(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An OK result carrying "backStatus" calls session.checkLogin; any other OK result closes
		// this screen. Other result codes leave it open.
		if(requestCode==ACTIVITY_FINISH_STATUS){
			if(resultCode==RESULT_OK){
				if(data.hasExtra("backStatus")){
					session.checkLogin();
				}
				else{
					finish();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){ 
		switch(item.getItemId()){
			// The toolbar's home button goes through the same Back logic.
			case android.R.id.home: onBackPressed();
			return true;
			default: return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		if(!getIntent().hasExtra("backstatus")) {
			System.out.println(DiseaseSelection.class.getSimpleName());

			// Only acts when a "classname" preference exists. The value "ptapp" clears it and
			// calls session.checkLogin; any other value is replaced with this class's name.
			if (CommanStoredPreferences.checkForPreferences(this, "classname")) {

				if (TextUtils.equals(CommanStoredPreferences.getSentenceStringPref(this, "classname"), "ptapp")) {
					CommanStoredPreferences.clearSentencePrefs(this, "classname");
					session.checkLogin();
				} else {
					CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "classname", DiseaseSelection.class.getName());
				}
			}

		}
		else{
			// With "backstatus", the toolbar shows an up arrow, which onOptionsItemSelected sends
			// to onBackPressed.
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		super.onResume();
	}
}
