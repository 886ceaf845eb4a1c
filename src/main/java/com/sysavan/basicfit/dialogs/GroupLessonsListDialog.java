/*
 * Shows a borderless list of lesson names from the fragment arguments, lets the user highlight
 * one, and reports a title to a DialogDismissed listener when the dialog is dismissed. The chosen
 * index lives in a ListSelection; the Adapter reads it while drawing and copies the highlighted
 * row's text into the selection's title. onDismiss passes that title on, so the cancel button
 * clears it first to report null, while the watch button leaves it in place. The listener must be
 * set through setDialogDismissedListener before the dialog is dismissed.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.basicfit.R;

import java.util.List;

public class GroupLessonsListDialog extends DialogFragment{

	public static final String TAG = GroupLessonsListDialog.class.getSimpleName();
	public static final String GROUP_LESSON_LIST = "groupLessonList";		
	private List<String> adapterList;
	private Adapter adapter;
	private ListSelection listSelection;
	private DialogDismissed mListener;
	private Button watchLessonButton, dismissButton;
	private ListView lessonsListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b != null) {
			adapterList = b.getStringArrayList(GROUP_LESSON_LIST);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_grouplessons_list);
		dismissButton = (Button)dialog.findViewById(R.id.grouplessons_cancel_button);
		watchLessonButton = (Button)dialog.findViewById(R.id.grouplessons_ok_button);
		lessonsListView = (ListView)dialog.findViewById(R.id.lessonslistView);
		
		// Handle list item selection
		listSelection = new ListSelection();
		adapter = new Adapter(getActivity(), R.layout.custom_simple_list_item_1, adapterList);
		lessonsListView.setAdapter(adapter);
		lessonsListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Storing the position does not change the title by itself; notifyDataSetChanged
				// redraws the rows, and getView sets the title while drawing the selected one.
				listSelection.setSelection(position);
				adapter.notifyDataSetChanged();
			}
		});
		
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Clearing the title makes onDismiss report null, which marks a cancel rather
					// than a choice.
					listSelection.setTitle(null);
					dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});		
		
		watchLessonButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		watchLessonButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try{
					// Dismissing here reports the title the adapter last set, or null if no row
					// was tapped.
					dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	    super.onDismiss(dialog);
	    // Runs for both buttons and for any other dismissal, and forwards the current title.
	    mListener.onDialogDismissed(listSelection.getTitle());
	}
	
	public void setDialogDismissedListener(DialogDismissed dd) {
		this.mListener = dd;
	}
	
	public interface DialogDismissed {
        public void onDialogDismissed(String item);
    } 
	
	private class Adapter extends ArrayAdapter<String>{

		private List<String> strings;
		private int xml;
		
		public Adapter(Context context, int textViewResourceId,List<String> objects) {
			super(context, textViewResourceId, objects);
			this.xml = textViewResourceId;
			this.strings = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row from the layout id given to the constructor.
			View result = getActivity().getLayoutInflater().inflate(xml, null);
			TextView text = (TextView)result.findViewById(R.id.custom_simple_list_item_1_text);
			text.setText(strings.get(position));
			
			// Example: after a tap on the third row, selection is 2, so only row 2 is drawn blue
			// and its text becomes the title; the other rows get a transparent background.
			if(position == listSelection.getSelection()){
				text.setBackgroundColor(Color.BLUE);				
				listSelection.setTitle(strings.get(position));
			}else{
				text.setBackgroundColor(Color.TRANSPARENT);	
			}		
			return result;
		}	
	}
	
	private class ListSelection{		
		/**
		 * -1 means nothing is chosen; list positions start at 0, so no row matches it and the
		 * title stays null until a tap.
		 */
		private int selection = -1;
		private String title;
		
		public ListSelection(){}
		
		public void setSelection(int selection) {this.selection = selection;}
		
		public int getSelection() {return selection;}
		
		public void setTitle(String title) {this.title = title;}
		
		public String getTitle() {return title;}
	}
}
