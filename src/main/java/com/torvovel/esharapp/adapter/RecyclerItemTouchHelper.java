/*
 * Drives swipe gestures on rows of a MyDoctorAdapter list by moving only each row's inner data
 * container, with the default ItemTouchHelper drawing utility handling selection, drawing and
 * reset. A finished swipe is passed to the listener with the swiped holder, the direction and the
 * adapter position. The callbacks cast the holder to MyDoctorAdapter.MyViewHolder, so this helper
 * must be attached only to a RecyclerView that uses that adapter's holders.
 */
package com.torvovel.esharapp.adapter;

import android.graphics.Canvas;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
	private RecyclerItemTouchHelperListener listener;

	public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
		super(dragDirs, swipeDirs);
		this.listener = listener;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Returning true accepts any drag target; nothing is reordered here.
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// The holder is null when a selection ends, and the cast below would fail on null.
		if (viewHolder != null) {
			LinearLayout rl_data_containor = ((MyDoctorAdapter.MyViewHolder) viewHolder).rl_data_containor;
			getDefaultUIUtil().onSelected(rl_data_containor);
		}
	}

	@Override
	public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		LinearLayout rl_data_containor = ((MyDoctorAdapter.MyViewHolder) viewHolder).rl_data_containor;
		// Only the container is drawn with the dX and dY offset, not the holder's whole itemView.
		getDefaultUIUtil().onDrawOver(c, recyclerView, rl_data_containor, dX, dY, actionState, isCurrentlyActive);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		LinearLayout rl_data_containor = ((MyDoctorAdapter.MyViewHolder) viewHolder).rl_data_containor;
		// Resets the container's translation so a recycled holder does not appear shifted.
		getDefaultUIUtil().clearView(rl_data_containor);
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

		LinearLayout rl_data_containor = ((MyDoctorAdapter.MyViewHolder) viewHolder).rl_data_containor;
		// Same as the draw-over step: the swipe offset moves only the container.
		getDefaultUIUtil().onDraw(c, recyclerView, rl_data_containor, dX, dY, actionState, isCurrentlyActive);
	}

	@Override
	public int convertToAbsoluteDirection(int flags, int layoutDirection) {
		return super.convertToAbsoluteDirection(flags, layoutDirection);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed before
		// this callback; the listener receives that value unchanged.
		listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
	}

	public interface RecyclerItemTouchHelperListener {
		void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
	}
}
