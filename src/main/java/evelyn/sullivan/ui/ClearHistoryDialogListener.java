/*
 * On confirmation, unmarks every volume currently loaded in the list fragment and deletes its
 * stored history by vid. Volumes on pages not yet loaded keep their history.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.sullivan.database.LocalDataStore;

class ClearHistoryDialogListener implements DialogInterface.OnClickListener {

	final VolumeListFragment listFragment;
	
	ClearHistoryDialogListener(VolumeListFragment listFragment) {
		super();
		this.listFragment = listFragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			LocalDataStore ds = new LocalDataStore(listFragment.getActivity());

			for (int i = 0; i < listFragment.dataSource.getItems().size(); i++) {
				(listFragment.dataSource.getItems().get(i)).setSelected(false);
				ds.removeHistory((listFragment.dataSource.getItems().get(i)).getVid());
			}

			ds.close();

			// Redraws the list so the cleared marks disappear.
			listFragment.adapter.notifyDataSetChanged();
		} catch (Throwable e) {
		}
	}
	
}
