/*
 * Shows a list of RankedTitle items as rows with a thumbnail loaded through AQuery, the title, an
 * optional rank number with a trend icon, and a new-item flag. getView inflates the row layout
 * only when no recycled view is given, and keeps the child views in a holder stored as the view's
 * tag. Rank numbers appear only when rankType is "best"; for any other value they are hidden.
 */
package evelyn.sullivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.RankedTitle;

import java.util.ArrayList;

public class TitleListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private com.androidquery.AQuery imageLoader;

	private ArrayList<RankedTitle> items;
	/**
	 * Compared with "best" in getView to decide whether rank numbers and trend icons are shown.
	 */
	private String rankType;

	public TitleListAdapter(Context context, ArrayList<RankedTitle> items, String rankType) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.rankType = rankType;
		this.imageLoader = new com.androidquery.AQuery(this.context);
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int idx) {
		return this.items == null ? 0 : this.items.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		return idx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TitleViewHolder vHolder = null;
		View v = convertView;

		try {
			// A null convertView means there is no recycled row, so the layout is inflated and its
			// child lookups are done once and kept in the tag. Recycled rows reuse that holder.
			if (v == null) {
				v = this.inflater.inflate(R.layout.rrow_title, parent, false);
				vHolder = new TitleViewHolder();
				vHolder.thumbView = (ImageView)v.findViewById(R.id.rrow_title_image_imageview);
				vHolder.titleView = (TextView)v.findViewById(R.id.rrow_title_textview);
				vHolder.numberView = (TextView)v.findViewById(R.id.rrow_title_number_textview);
				vHolder.newView = (TextView)v.findViewById(R.id.rrow_title_new_textview);
				v.setTag(vHolder);
			} else {
				vHolder = (TitleViewHolder)v.getTag();
			}

			vHolder.titleView.setText(this.items.get(position).getTitle());
			vHolder.thumbView.setVisibility(View.VISIBLE);

			if (this.items.get(position).getImageUrl() != null) {
				// AQuery loads the image asynchronously, with memory and file caching and a target
				// width of 200.
				imageLoader.id(vHolder.thumbView).image(this.items.get(position).getImageUrl(), true, true, 200, 0);
			}

			if (rankType.equals("best")) {
				vHolder.numberView.setVisibility(View.VISIBLE);
				// Ranks are 1-based: position 0 shows "1" and position 9 shows "10".
				vHolder.numberView.setText(String.valueOf(position + 1));

				if (this.items.get(position).getRankState().equals("up")) {
					vHolder.numberView.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0, R.drawable.i_state_up);
				} else if (this.items.get(position).getRankState().equals("down")) {
					vHolder.numberView.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0, R.drawable.i_state_down);
				} else if (this.items.get(position).getRankState().equals("bar")) {
					vHolder.numberView.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0, R.drawable.i_state_bar);
				} else if (this.items.get(position).getRankState().equals("new")) {
					vHolder.numberView.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0, R.drawable.i_state_new);
				}

			} else {
				vHolder.numberView.setVisibility(View.GONE);
			}

			// Hidden before the check because rows are recycled. Otherwise a reused row could keep
			// the flag from the item it showed before.
			vHolder.newView.setVisibility(View.GONE);

			if (this.items.get(position).getNewState() != null) {
				if (this.items.get(position).getNewState().equalsIgnoreCase("Y")) {
					vHolder.newView.setVisibility(View.VISIBLE);
				}
			}

			return v;

		} catch (Throwable ex) {
			return v;
		}

	}

	private class TitleViewHolder {
		ImageView thumbView;
		TextView titleView;
		TextView numberView;
		TextView newView;
	}

}
