package com.prinolin.leesintervaltimer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the work history, newest first; a sideways swipe deletes a row through
 * WorkHistoryDismissCallbacks.
 */
@SuppressLint("ValidFragment")
public class HistoryDialog extends DialogFragment {

	Context context;
	HistoryCursorAdapter adapter;

	public HistoryDialog() {
	}

	public HistoryDialog(Context ctx) {
		this.context = ctx;
	}

	/**
	 * The system rebuilds the dialog with the constructor that takes nothing, so context is set here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.history_list);

		Cursor cursor = context.getContentResolver().query(TimeSetProviderMetaData.WorkHistory.CONTENT_URI,
				null, null, null, TimeSetProviderMetaData.DEFAULT_SORT_ORDER);
		if (cursor != null && cursor.getCount() > 0) {
			dlg.findViewById(R.id.empty).setVisibility(View.GONE);
		}

		adapter = new HistoryCursorAdapter(this, context, cursor, 0);
		ListView historyListView = (ListView) dlg.findViewById(R.id.history_list_view);
		historyListView.setAdapter(adapter);

		ListSwipeDeleteListener listener = new ListSwipeDeleteListener(historyListView, new WorkHistoryDismissCallbacks(this));
		historyListView.setOnTouchListener(listener);
		historyListView.setOnScrollListener(listener.makeScrollListener());

		return dlg;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.changeCursor(null);
	}
}
