package com.prilatro.studyabroad.application.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a wheel view. getItem and getEmptyItem may get a convertView to reuse, and
 * registered observers are told when the data behind getItemsCount changes.
 */
public interface WheelViewAdapter {
	// Gets items count
	public int getItemsCount();

	// Gets a View that displays the data at the specified position in the data
	// set
	public View getItem(int index, View convertView, ViewGroup parent);

	// Gets a View that displays an empty line
	public View getEmptyItem(View convertView, ViewGroup parent);

	// Gets item text to be used in default View
	public CharSequence getItemText(int index);

	// Register an observer that is called when changes happen to the data used
	// by this adapter
	public void registerDataSetObserver(DataSetObserver observer);

	// Unregister an observer that has previously been registered with this
	// adapter
	public void unregisterDataSetObserver(DataSetObserver observer);
}
