/*
 * Lets the user pick one tag for a captured image or document and returns it to the calling
 * screen. onCreate reads the file path, type and name from the intent, builds one MultiMediaVO per
 * entry of the tag string array, and shows a scaled preview for images or a fixed icon otherwise.
 * Tapping a row clears every selection, marks that row, stamps it with the current private or
 * public flag from the switch, and finishes with RESULT_OK and a one-item list under "imageTag".
 * Cancel deletes the file, updates the gallery for that path, and finishes without setting a
 * result.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.SelectImageTagAdapter;
import com.torvovel.esharapp.customComponent.SelectedImageTagAdapterView;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ScalingUtilities;

import java.io.File;
import java.util.ArrayList;

public class ImageTagActivity extends Activity {
	SelectImageTagAdapter selectImageTagAdapter;
	ArrayList<MultiMediaVO> tagarrayList, selectedTagArrayList;
	ImageView imageView;
	ListView listView;
	private  Switch selfflagSwitch;
	private Button btnCancel;
	static int itemWidth, itemHeight;
	/**
	 * imageFlag is 0 for public and 1 for private, set by the switch and copied onto the chosen
	 * tag when a row is tapped.
	 */
	private Integer imageFlag ;
	Activity context;
	String fileName = "";
	String attachmentType = "";
	String imagePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.save_tag_image);
		itemHeight = 0;
		imageFlag = 0;

		Intent intent = getIntent();
		// The intent must have extras with these keys, and a null attachmentType throws at the
		// equals check below.
		imagePath = intent.getExtras().getString("imagePath");
		attachmentType= intent.getExtras().getString("attachmentType");
		fileName = intent.getExtras().getString("imageName");
		context = this;
		imageView = (ImageView)findViewById(R.id.KutCameraFragment);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		tagarrayList = new ArrayList<>();
		// The file fields are read first because setArrayList copies fileName and imagePath into
		// every tag item.
		String []tagElementArray = getResources().getStringArray(R.array.image_tag_element);
		for (int i = 0 ; i < tagElementArray.length; i++){
			setArrayList(tagarrayList, i, tagElementArray[i]);
		}
		listView = (ListView)findViewById(R.id.listView);
		selfflagSwitch = (Switch) findViewById(R.id.selfflagSwitch);
		selectImageTagAdapter = new SelectImageTagAdapter(this,  R.layout.selected_tag_adapter_view, tagarrayList);
	    listView.setAdapter(selectImageTagAdapter );
	    selectImageTagAdapter.notifyDataSetChanged();
	    // Any type other than "image" is shown with the PDF icon.
	    if(attachmentType.equals("image")){
	    	Bitmap bmp=  ScalingUtilities.decodeResource(imagePath, 1920, 1280);
			imageView.setImageBitmap(bmp);
		}else{
			Drawable d = getResources().getDrawable(R.drawable.pdf_icon);
			// The cast needs pdf_icon to be a bitmap image; any other drawable type throws
			// ClassCastException.
			BitmapDrawable b = (BitmapDrawable)d;
			Bitmap bm = b.getBitmap();
			imageView.setImageBitmap(bm);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// A new list is made on each tap, so the result never holds more than one tag.
				selectedTagArrayList = new ArrayList<>();
				for(MultiMediaVO mVO : tagarrayList){
					mVO.setSelected(false);
				}
				selectImageTagAdapter.notifyDataSetChanged();

				MultiMediaVO multiMediaVOObj = (MultiMediaVO)parent.getItemAtPosition(position); 
				// The adapter was given tagarrayList, so the loop above has just cleared this item
				// and this branch sets it selected.
				if(!multiMediaVOObj.getSelected()){
					multiMediaVOObj.setSelected(true);
				}else{
					multiMediaVOObj.setSelected(false);
				}
				// The flag is taken as it stands at the moment of the tap, so the switch must be
				// set before a row is picked.
				multiMediaVOObj.setSelfFlag(imageFlag);
				selectedTagArrayList.add(multiMediaVOObj);
				// This relies on the adapter storing a SelectedImageTagAdapterView as the tag of
				// each row view.
				SelectedImageTagAdapterView    viewHolder = (SelectedImageTagAdapterView) itemView.getTag();
				if(multiMediaVOObj.getSelected()){
					viewHolder.getTagNameID().setBackgroundColor(Color.GRAY);
				}else{
					viewHolder.getTagNameID().setBackgroundColor(Color.GREEN);
				}
				goBackToMainActivity();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file is deleted only if it exists, and the gallery is then told about the
				// path so it drops the removed entry.
				File fdelete = new File(imagePath);
				if (fdelete.exists()) {
					fdelete.delete();
					Helper.addImageIntoGallery(imagePath, context);
				}
				finish();
			}
		});

		selfflagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					imageFlag = 1;
					selfflagSwitch.setText(getString(R.string.image_sharing_private));
				}else{
					imageFlag = 0;
					selfflagSwitch.setText(getString(R.string.image_sharing_public));
				}
			}
		});
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * ptInvestigationId is the array position plus one, so the first tag gets 1 and the third gets
	 * 3.
	 */
	private void setArrayList(ArrayList<MultiMediaVO> list, int index, String tagName){
		MultiMediaVO mVo = new MultiMediaVO();
		mVo.setTagName(tagName);
		mVo.setImageName(fileName);
		mVo.setFileName(fileName);
		mVo.setOriginalImagePath(imagePath);
		mVo.setSelected(ConstantDef.FALSE_CONSTANT);
		mVo.setPtInvestigationId(index + 1);
		list.add(mVo);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void goBackToMainActivity(){
		Intent i=new Intent(); 
		Bundle args = new Bundle();
		// The list goes in as a Serializable, so its MultiMediaVO items must be serializable for
		// the bundle to carry them.
		args.putSerializable("imageTag",selectedTagArrayList);
		i.putExtras(args);
		setResult(RESULT_OK, i);
		finish();
	}
}
