/*
 * Shows MultiMediaVO tags as text chips whose background reflects their selection state and
 * investigation type. Rows are recycled through a SelectedImageTagAdapterView holder kept in each
 * view's tag, so the TextView lookup runs only when a row is first inflated.
 */
package com.torvovel.esharapp.customComponent;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;

import java.util.ArrayList;
import java.util.List;

public class SelectImageTagAdapter extends ArrayAdapter<MultiMediaVO>{
	
	/**
	 * Refers to the list passed to the constructor; getView reads each tag from it by position.
	 */
	private List<MultiMediaVO> ptList = new ArrayList<MultiMediaVO>();
	private Context context;

	public SelectImageTagAdapter(Context context,int textViewResourceId,List<MultiMediaVO> ptList) 
	{
		super(context,textViewResourceId,ptList);
		this.context = context;
		this.ptList = new ArrayList<MultiMediaVO>();
		this.ptList = ptList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	
		SelectedImageTagAdapterView tableViewHolder = null;
		
		if(convertView==null)
		{
			
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.selected_tag_adapter_view, null);
			
			// The holder is created once per inflated row and stored as the view's tag, so
			// recycled rows get it back from getTag.
			tableViewHolder = new SelectedImageTagAdapterView((TextView) convertView.findViewById(R.id.selectedTagViewAdapterTextID));
			convertView.setTag(tableViewHolder);
		}
		else
		{
			tableViewHolder = (SelectedImageTagAdapterView) convertView.getTag();
		}
		
		MultiMediaVO ptSearch_vo = ptList.get(position);
		
		// Grey marks an unselected tag and green a selected one. For investigation ids 1 to 4,
		// this colour is then replaced by a type-specific selector drawable, so only other ids
		// keep the plain colour.
		if(!ptSearch_vo.getSelected())
				tableViewHolder.getTagNameID().setBackgroundColor(Color.GRAY);
		else
			tableViewHolder.getTagNameID().setBackgroundColor(Color.GREEN);
		
		if(ptSearch_vo.getPtInvestigationId() == 1)
			tableViewHolder.getTagNameID().setBackgroundResource(R.drawable.tag_selector);
		if(ptSearch_vo.getPtInvestigationId() == 2)
			tableViewHolder.getTagNameID().setBackgroundResource(R.drawable.tag_selector_rx_image);
		if(ptSearch_vo.getPtInvestigationId() == 3)
			tableViewHolder.getTagNameID().setBackgroundResource(R.drawable.tag_selector_lab_image);
		if(ptSearch_vo.getPtInvestigationId() == 4)
			tableViewHolder.getTagNameID().setBackgroundResource(R.drawable.tag_selector_other_image);
		
		tableViewHolder.getTagNameID().setText(ptSearch_vo.getTagName());
						
		return convertView;
	}
}
