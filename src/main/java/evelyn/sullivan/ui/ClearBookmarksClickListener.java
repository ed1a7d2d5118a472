/*
 * Yes-button handler for BookmarkFragment's clear dialog. It removes each bookmark's tid from
 * LocalDataStore, then empties the fragment's list and notifies its adapter.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.sullivan.database.LocalDataStore;

class ClearBookmarksClickListener implements DialogInterface.OnClickListener {
    final BookmarkFragment fragment;

    ClearBookmarksClickListener(BookmarkFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            LocalDataStore store = new LocalDataStore(fragment.getActivity());
            // This loop must run before the clear below, because it reads the ids from that same
            // list.
            for (int i = 0; i < fragment.bookmarks.size(); i++) {
                store.removeBookmark(fragment.bookmarks.get(i).getTid());
            }
            fragment.bookmarks.clear();
            store.close();
            fragment.adapter.notifyDataSetChanged();
        } catch (Throwable e) {
        }
    }
}
