/*
 * Shows VideoItem entries as list rows with a thumbnail, the title, a new-item flag and a
 * selection marker. It uses the same recycling as the title list: the layout is inflated once per
 * row and the child views are kept in a holder in the tag. The title text depends on the static
 * counter VolumeListFragment.titleClicks. Rows bound before and after that counter changes can
 * differ until the list is redrawn.
 */
package evelyn.sullivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import evelyn.ads.sullivan.R;
import evelyn.sullivan.ui.VolumeListFragment;
import evelyn.j.sullivan.model.VideoItem;

import java.util.ArrayList;

public class VolumeListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private AQuery imageLoader;

	private ArrayList<VideoItem> items;

	public VolumeListAdapter(Context context, ArrayList<VideoItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.imageLoader = new AQuery(this.context);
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

		VolumeViewHolder vHolder = null;
		View v = convertView;

		try {
			if (v == null) {
				v = this.inflater.inflate(R.layout.rrow_volume, parent, false);
				vHolder = new VolumeViewHolder();
				vHolder.thumbView = (ImageView)v.findViewById(R.id.rrow_volume_image_imageview);
				vHolder.titleView = (TextView)v.findViewById(R.id.rrow_volume_textview);
				vHolder.markerView = v.findViewById(R.id.rrow_volume_maker_view);
				vHolder.newView = (TextView)v.findViewById(R.id.rrow_volume_new_textview);
				v.setTag(vHolder);
			} else {
				vHolder = (VolumeViewHolder)v.getTag();
			}

			// Below five clicks only the title is shown. From five on, the item's site is added
			// after a space, giving the title, " ", then the site.
			if (VolumeListFragment.titleClicks < 5) {
				vHolder.titleView.setText(this.items.get(position).getTitle());
			} else {
				vHolder.titleView.setText(this.items.get(position).getTitle() + " " + this.items.get(position).getSite());
			}

			vHolder.thumbView.setVisibility(View.VISIBLE);

			if (this.items.get(position).getThumbnail() != null) {
				imageLoader.id(vHolder.thumbView).image(this.items.get(position).getThumbnail(), true, true, 200, 0);
			}

			// Hidden first so a recycled row does not keep the flag from a previous item. Only a
			// newState of "Y" or "y" shows it.
			vHolder.newView.setVisibility(View.GONE);

			if (this.items.get(position).getNewState() != null) {
				if (this.items.get(position).getNewState().equalsIgnoreCase("Y")) {
					vHolder.newView.setVisibility(View.VISIBLE);
				}
			}

			// Set both ways on every bind, so the marker follows isSelected of the current item
			// rather than the state the recycled row had before.
			vHolder.markerView.setVisibility(this.items.get(position).isSelected() ? View.VISIBLE : View.GONE);

			return v;

		} catch (Throwable ex) {
			return v;
		}

	}

	private class VolumeViewHolder {
		ImageView thumbView;
		TextView titleView;
		View markerView;
		TextView newView;
	}

}
