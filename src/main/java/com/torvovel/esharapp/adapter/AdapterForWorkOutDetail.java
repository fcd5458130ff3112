/*
 * Shows one row per key of a map from a label to workout entries. Each row puts the key in
 * tv_time, a summed calorie burn in tv_burn_activity1, and a comma-separated list of exercise
 * names with their total times in tv_activity_detail. Keys are copied once at construction so that
 * positions map to keys, while getCount reads the map itself, so the map's keys must not change
 * after construction. getView builds each row and hands the totals to calculatedBurnCalorie, which
 * asks DBWorkOutInterfaceImpl for each entry's calories using the weight given at construction.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activities.WorkOutEntities;
import com.torvovel.esharapp.interfaces.DBWorkOutInterfaceImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterForWorkOutDetail extends BaseAdapter{
	
    ArrayList<String> keys;
	Context context;
	/**
	 * Body weight passed to reduceCalorie for every entry.
	 */
	int weight;
	LayoutInflater layoutInflater;
	Map<String,List<WorkOutEntities>> workOutData;
	DBWorkOutInterfaceImpl dbWorkOutInterface;
	
	public AdapterForWorkOutDetail(Context context,Map<String,List<WorkOutEntities>> workOutData,
			int weight){
		this.context=context;
		this.workOutData=workOutData;
		this.weight = weight;
		keys = new ArrayList<>();
		for(String key: workOutData.keySet()){
			keys.add(key);
		}
		
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbWorkOutInterface = new DBWorkOutInterfaceImpl(context);
	}

	@Override
	public int getCount() {
		return workOutData.size();
	}

	@Override
	public Object getItem(int i) {
		return workOutData.get(keys.get(i));
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		 // convertView is ignored, and a new row is inflated on every call.
		 convertView= layoutInflater.inflate(R.layout.workout_detail_item, null);
		TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
		TextView tv_activity_detail= (TextView)convertView.findViewById(R.id.tv_activity_detail);
		TextView tv_burn_activity1 = (TextView)convertView.findViewById(R.id.tv_burn_activity1);
		tv_activity_detail.setVerticalScrollBarEnabled(true);
		tv_activity_detail.setMovementMethod(new ScrollingMovementMethod());
		tv_activity_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				TextView textView = (TextView) view;
				// The text can scroll when its lines are taller in total than the view.
				boolean scrollable = textView.getLineCount() * textView.getLineHeight() > view.getHeight();
				// While dragging scrollable text, the parent list is asked not to take the
				// gesture, so the text scrolls instead of the list. Any other event hands control
				// back to the parent.
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
						&& scrollable) {
					view.getParent()
							.requestDisallowInterceptTouchEvent(true);
				} else {
					view.getParent()
							.requestDisallowInterceptTouchEvent(false);
				}
				// Returning false keeps the TextView's own touch handling, so the
				// ScrollingMovementMethod still scrolls.
				return false;
			}
		});

		List<WorkOutEntities> data = workOutData.get(keys.get(position));
		tv_time.setText(keys.get(position));
		calculatedBurnCalorie(data,tv_burn_activity1,tv_activity_detail);
		
		return convertView;
	}
	
	/**
	 * Entries with an empty exercise name add neither calories nor time. Each entry's calories are
	 * cast to int before summing, so fractions drop per entry: two entries of 2.7 give 4, not 5.
	 * getMets must parse as a float.
	 */
	private void calculatedBurnCalorie(List<WorkOutEntities> data,TextView tv_busrn_calorie,TextView tv_activity_detail){
		int burn_Calorie=0;
		LinkedHashMap<String,Integer>exercisemap = new LinkedHashMap<String,Integer>();
		if (data.size()>0)
		{
		for(WorkOutEntities workOutEntities:data){
			if (!TextUtils.isEmpty(workOutEntities.getExcercise_name()))
			{
			burn_Calorie +=(int) dbWorkOutInterface.reduceCalorie(Float.parseFloat(workOutEntities.getMets()), weight, workOutEntities.getWorkOutTime());
			
			// Repeated names add up their time, kept in first-seen order: Run 10, Walk 5, Run 5
			// gives Run 15, Walk 5.
			if(exercisemap.containsKey(workOutEntities.getExcercise_name()))
			{
				int time=exercisemap.get(workOutEntities.getExcercise_name())+workOutEntities.getWorkOutTime();
				exercisemap.put(workOutEntities.getExcercise_name(), time);
			}
			else
			{
			    exercisemap.put(workOutEntities.getExcercise_name(), workOutEntities.getWorkOutTime());
			}
			}
		}
		}
		String ex="";
		if (exercisemap.size()>0)
		{
			for (String key : exercisemap.keySet())
			{
				// Names whose total time is zero or less are left out of the text, but their
				// calories still count.
				if(exercisemap.get(key)>0)
				ex += key + " " + exercisemap.get(key) + ", ";
			}
		}
		
		tv_busrn_calorie.setText(burn_Calorie+"");
		// trim drops the trailing space and substring then drops the final comma, so "Run 15, Walk
		// 5, " becomes "Run 15, Walk 5".
		ex=(ex.length()>0)?ex.trim().substring(0,ex.trim().length()-1):"";
		tv_activity_detail.setText(ex);
	}
}
