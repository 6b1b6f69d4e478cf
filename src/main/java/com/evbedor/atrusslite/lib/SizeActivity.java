/*
 * Shows and edits the size rows of one material section, one row at a time, beside a list of all
 * its rows. A single Cursor field, sizes, holds the rows in the chosen order, and its position
 * marks the current row. refreshSizeView copies that row into the edit fields, dividing each
 * number by a unit factor of the section's library. Each change (sort, add, delete, or an edit
 * saved by Enter or by touching another field) writes to DB, re-queries sizes with the same ORDER
 * BY, passes the order to the adapter and moves the cursor to the row to show. Typed numbers are
 * multiplied by the same factors before saving.
 */
package com.evbedor.atrusslite.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.LibSizeAdapter;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.data.TableMaterialSize;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.MatSectObj;
import com.evbedor.atrusslite.obj.MatSizeObj;
import com.evbedor.atrusslite.utils.TF;

import java.util.Locale;

public class SizeActivity extends Activity {
	/**
	 * Edit fields for the current row; the key and touch handlers compare against them by identity
	 * to learn which column a typed value belongs to.
	 */
	private static EditText txtSizeName, txtSizeA, txtSizeW, txtSizeIx,
			txtSizeIy, txtSizeRx, txtSizeRy;
	/**
	 * curSortIndex indexes both sortNames and the spinner items; it starts at 1 to match the
	 * initial order by size A.
	 */
	private int sectId, curSortIndex = 1;
	/**
	 * Unit factors: stored value = shown value × factor. Ix and Iy share kI, and rx and ry share
	 * kR.
	 */
	private float kA, kW, kI, kR;
	/**
	 * Current rows in the current order; its position is the row shown in the edit fields.
	 */
	private static Cursor sizes;
	private static ListView lv;
	private static DB db;
	/**
	 * Column part of the ORDER BY; isDesc appends " DESC". Every re-query builds the same string,
	 * so the order survives edits, adds and deletes.
	 */
	private String sortKey;
	private Boolean isDesc = false;
	private MatSectObj sectObj;
	/**
	 * Last field touched; its text is saved when another field is touched.
	 */
	private EditText curEditText;
	private String[] sortNames = { "sort by Name", "sort by A", "sort by W",
			"sort by Ix", "sort by Iy", "sort by rx", "sort by ry" };
	private static TextView txtTotalSizes;
	private LibSizeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_size);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setTitle("Material Sections");

		db = DB.getInstance(getApplicationContext());
		// The launching intent must carry the section id as the "sectionId" int extra.
		sectId = getIntent().getExtras().getInt("sectionId");
		sectObj = new MatSectObj(db.getSection(sectId));

		Cursor section = db.getSection(sectId);
		// The section row's matLibId picks the library whose unit names drive both the labels and
		// the factors.
		Cursor libbrary = db.getLibrary(section.getInt(section
				.getColumnIndex("matLibId")));
		MatLibObj libObj = new MatLibObj(libbrary);
		new TF();
		kA = TF.getK(libObj.unitA);
		kI = TF.getK(libObj.unitI);
		kR = TF.getK(libObj.unitR);
		kW = TF.getK(libObj.unitW);

		isDesc = false;
		sortKey = "sizeA";
		// Initial order matches sortKey and curSortIndex. moveToFirst makes row 0 current, but the
		// fields stay empty until refreshSizeView runs on window focus.
		sizes = db.getSizes(sectId, TableMaterialSize.SIZE_A);
		sizes.moveToFirst();

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/SegoeWP.ttf");

		Button btnSort = (Button) findViewById(R.id.btnSort);
		btnSort.setText(sortNames[this.curSortIndex]);

		TextView lblSizeA = (TextView) findViewById(R.id.lblSizeA);
		TextView lblSizeW = (TextView) findViewById(R.id.lblSizeW);
		TextView lblSizeIx = (TextView) findViewById(R.id.lblSizeIx);
		TextView lblSizeIy = (TextView) findViewById(R.id.lblSizeIy);
		TextView lblSizeRx = (TextView) findViewById(R.id.lblSizeRx);
		TextView lblSizeRy = (TextView) findViewById(R.id.lblSizeRy);

		lblSizeA.setText("A (" + libObj.unitA + ")");
		lblSizeW.setText("W (" + libObj.unitW + ")");
		lblSizeIx.setText("Ix (" + libObj.unitI + ")");
		lblSizeIy.setText("Iy (" + libObj.unitI + ")");
		lblSizeRx.setText("rx (" + libObj.unitR + ")");
		lblSizeRy.setText("ry (" + libObj.unitR + ")");

		lblSizeA.setTypeface(tf);
		lblSizeIx.setTypeface(tf);
		lblSizeIy.setTypeface(tf);
		lblSizeRx.setTypeface(tf);
		lblSizeRy.setTypeface(tf);
		lblSizeW.setTypeface(tf);

		txtTotalSizes = (TextView) findViewById(R.id.txtTotalSizes);
		txtTotalSizes.setTypeface(tf);
		txtTotalSizes.setText("Section : " + sectObj.sectName + " ("
				+ sizes.getCount() + " sections)");

		txtSizeName = (EditText) findViewById(R.id.txtSizeName);
		txtSizeA = (EditText) findViewById(R.id.txtSizeA);
		txtSizeW = (EditText) findViewById(R.id.txtSizeW);
		txtSizeIx = (EditText) findViewById(R.id.txtSizeIx);
		txtSizeIy = (EditText) findViewById(R.id.txtSizeIy);
		txtSizeRx = (EditText) findViewById(R.id.txtSizeRx);
		txtSizeRy = (EditText) findViewById(R.id.txtSizeRy);

		txtSizeName.setOnKeyListener(onKeyListener);
		txtSizeA.setOnKeyListener(onKeyListener);
		txtSizeW.setOnKeyListener(onKeyListener);
		txtSizeIx.setOnKeyListener(onKeyListener);
		txtSizeIy.setOnKeyListener(onKeyListener);
		txtSizeRx.setOnKeyListener(onKeyListener);
		txtSizeRy.setOnKeyListener(onKeyListener);

		txtSizeName.setOnTouchListener(onEditTextTouch);
		txtSizeA.setOnTouchListener(onEditTextTouch);
		txtSizeW.setOnTouchListener(onEditTextTouch);
		txtSizeIx.setOnTouchListener(onEditTextTouch);
		txtSizeIy.setOnTouchListener(onEditTextTouch);
		txtSizeRx.setOnTouchListener(onEditTextTouch);
		txtSizeRy.setOnTouchListener(onEditTextTouch);

		lv = (ListView) findViewById(R.id.listViewSize);
		adapter = new LibSizeAdapter(getApplicationContext(), sectId, libObj);
		lv.setAdapter(adapter);
		// Tapping a row only moves the shared cursor. This relies on the adapter listing rows in
		// the same order as sizes; each re-query below also calls setSortBy with the same key.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				sizes.moveToPosition(position);
				refreshSizeView();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		refreshSizeView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.size, menu);
		return true;
	}

	/**
	 * Requires sizes to sit on a row whenever it is not empty. The space flag in "% .2f" puts a
	 * leading space before non-negative values: a stored A of 2500 with kA 100 shows " 25.00".
	 */
	private void refreshSizeView() {
		float A, W, Ix, Iy, rx, ry;
		if (sizes.getCount() > 0) {
			A = sizes.getFloat(sizes.getColumnIndex(TableMaterialSize.SIZE_A))
					/ kA;
			W = sizes.getFloat(sizes.getColumnIndex(TableMaterialSize.SIZE_W))
					/ kW;
			Ix = sizes.getFloat(sizes
					.getColumnIndex(TableMaterialSize.SIZE_IX))
					/ kI;
			Iy = sizes.getFloat(sizes
					.getColumnIndex(TableMaterialSize.SIZE_IY))
					/ kI;
			rx = sizes.getFloat(sizes
					.getColumnIndex(TableMaterialSize.SIZE_RX))
					/ kR;
			ry = sizes.getFloat(sizes
					.getColumnIndex(TableMaterialSize.SIZE_RY))
					/ kR;

			txtSizeName.setText(sizes.getString(sizes
					.getColumnIndex(TableMaterialSize.SIZE_NAME)));
			txtSizeA.setText(String.format(Locale.US, "% .2f", A));
			txtSizeW.setText(String.format(Locale.US, "% .2f", W));
			txtSizeIx.setText(String.format(Locale.US, "% .2f", Ix));
			txtSizeIy.setText(String.format(Locale.US, "% .2f", Iy));
			txtSizeRx.setText(String.format(Locale.US, "% .2f", rx));
			txtSizeRy.setText(String.format(Locale.US, "% .2f", ry));
			// Passes the current row position to the adapter.
			adapter.setCurSize(sizes.getPosition());
		} else {
			// With no rows, every field is cleared and the adapter is not given a position.
			txtSizeName.setText("");
			txtSizeA.setText("");
			txtSizeW.setText("");
			txtSizeIx.setText("");
			txtSizeIy.setText("");
			txtSizeRx.setText("");
			txtSizeRy.setText("");
		}
	}

	/**
	 * Opens a modal sort dialog. The spinner writes sortKey and curSortIndex as soon as an item is
	 * picked, so the old pair is captured first and Cancel puts it back. setCancelable(false)
	 * leaves the two buttons as the only ways out.
	 */
	public void sortBy(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.sort_size, null);

		Spinner spSort = (Spinner) layout.findViewById(R.id.spSort);
		final CheckBox chkDesc = (CheckBox) layout.findViewById(R.id.checkDesc);
		chkDesc.setChecked(isDesc);
		final String[] spValues = getResources().getStringArray(
				R.array.SORT_SIZE_ITEMS);
		// SORT_SIZE_KEYS must line up index for index with SORT_SIZE_ITEMS and with sortNames,
		// since one index selects from all three.
		final String[] sortKeys = getResources().getStringArray(
				R.array.SORT_SIZE_KEYS);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spValues);

		adapter.setDropDownViewResource(R.layout.spinner_select_item);
		spSort.setAdapter(adapter);
		spSort.setSelection(this.curSortIndex);
		spSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sortKey = sortKeys[arg2];
				curSortIndex = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		final String oldSortKey = sortKey;
		final int oldSortIndex = curSortIndex;
		new AlertDialog.Builder(this).setTitle("Material sections")
				.setView(layout).setCancelable(false)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sortKey = oldSortKey;
						curSortIndex = oldSortIndex;
						dialog.dismiss();
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Button btnSort = (Button) findViewById(R.id.btnSort);
						btnSort.setText(sortNames[curSortIndex]);

						// The descending flag is read only on OK, so Cancel needs nothing restored
						// for it.
						isDesc = chkDesc.isChecked();
						SizeActivity.this.adapter.setSortBy(sortKey, isDesc);

						// For a key K with the box checked, this gives "K DESC".
						String orderBy = sortKey + (isDesc ? " DESC" : "");
						sizes = db.getSizes(sectId, orderBy);
						sizes.moveToFirst();
						refreshSizeView();
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Inserts a row named "new sect" and re-queries in the current order. It then scans from
	 * before the first row for the new id, so that row becomes current, the fields show it and the
	 * list scrolls to it. If the id is not found, no refresh happens.
	 */
	public void addNewSize(View view) {
		MatSizeObj newSize = new MatSizeObj(sectId, "new sect", this.kA,
				this.kI, this.kI, this.kR, this.kR, 1f, 1f, this.kW);
		Cursor newSect = db.addNewSize(newSize);
		int id = newSect.getInt(newSect.getColumnIndex(TableMaterialSize.SIZE_ID));
		sizes = db.getSizes(sectId, sortKey + (isDesc ? " DESC" : ""));
		adapter.setSortBy(sortKey, isDesc);
		while(sizes.moveToNext()) {
			if(sizes.getInt(sizes.getColumnIndex(TableMaterialSize.SIZE_ID)) == id){
				refreshSizeView();
				lv.smoothScrollToPosition(sizes.getPosition());
				// Posted so the selection runs after the list has handled the scroll; the runnable
				// reads the sizes field when it runs, not when it is posted.
				lv.post(new Runnable() {
					@Override
					public void run() {
						lv.requestFocusFromTouch();
						lv.setSelection(sizes.getPosition());
						lv.requestFocus();
					}
				});
				break;
			}
		}
		
		// The header count comes from the re-queried cursor, so it includes the new row.
		txtTotalSizes.setText("Section : " + sectObj.sectName + " ("
				+ sizes.getCount() + " sections)");
	}

	public void deleteSize(View view) {
		// Nothing to delete on an empty list; reading the name below needs a current row.
		if (sizes.getCount() == 0) return;
		String oName = sizes.getString(sizes.getColumnIndex(TableMaterialSize.SIZE_NAME));
		final String msg = "Delete section: " + oName + "?";
		new AlertDialog.Builder(this).setTitle("Delete Section").setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The id is read when Yes is pressed, from the row current at that moment.
						int curSection = sizes.getInt(sizes.getColumnIndex(TableMaterialSize.SIZE_ID));
						db.deleteSize(curSection);
						sizes = db.getSizes(sectId, sortKey
								+ (isDesc ? " DESC" : ""));
						adapter.setSortBy(sortKey, isDesc);
						// After a delete, the first row becomes current and the list is scrolled
						// to it.
						sizes.moveToFirst();
						txtTotalSizes.setText("Section : " + sectObj.sectName
								+ " (" + sizes.getCount() + " sections)");
						lv.smoothScrollToPosition(sizes.getPosition());
						lv.post(new Runnable() {
							@Override
							public void run() {
								lv.requestFocusFromTouch();
								lv.setSelection(sizes.getPosition());
								lv.requestFocus();
							}
						});
						refreshSizeView();
					}
				}).show();

	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only Enter key-down is consumed; returning false for every other event lets normal
			// typing go on.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				EditText cur = (EditText) v;

				// An empty field saves nothing, but focus still moves away and the keyboard is
				// hidden.
				if (cur.length() > 0) {
					// Starts from the current row so only the edited column changes. A number that
					// fails to parse is swallowed and the row is written back with its old value.
					// Example: 2.5 typed into Ix with kI 10000 is stored as 25000.
					MatSizeObj mSize = new MatSizeObj(sizes);
					if (cur.equals(txtSizeName)) {
						mSize.sizeName = cur.getText().toString();
					} else if (cur.equals(txtSizeA)) {
						try {
							mSize.sizeA = Float.parseFloat(cur.getText()
									.toString()) * kA;
						} catch (Exception ex) {
						}
					} else if (cur.equals(txtSizeW)) {
						try {
							mSize.sizeW = Float.parseFloat(cur.getText()
									.toString()) * kW;
						} catch (Exception ex) {
						}
					} else if (cur.equals(txtSizeIx)) {
						try {
							mSize.sizeIx = Float.parseFloat(cur.getText()
									.toString()) * kI;
						} catch (Exception ex) {
						}
					} else if (cur.equals(txtSizeIy)) {
						try {
							mSize.sizeIy = Float.parseFloat(cur.getText()
									.toString()) * kI;
						} catch (Exception ex) {
						}
					} else if (cur.equals(txtSizeRx)) {
						try {
							mSize.sizeRx = Float.parseFloat(cur.getText()
									.toString()) * kR;
						} catch (Exception ex) {
						}
					} else if (cur.equals(txtSizeRy)) {
						try {
							mSize.sizeRy = Float.parseFloat(cur.getText()
									.toString()) * kR;
						} catch (Exception ex) {
						}
					}
					db.updateSize(mSize);
					int curSectionId = mSize.sizeId;
					// Re-query in the same order and walk to the edited row by id, since a changed
					// value can move it under the current sort.
					sizes = db.getSizes(sectId, sortKey
							+ (isDesc ? " DESC" : ""));
					adapter.setSortBy(sortKey, isDesc);
					while(sizes.moveToNext()){
						if((sizes.getInt(sizes.getColumnIndex(TableMaterialSize.SIZE_ID)) == curSectionId))
							break;
					}
					
					lv.smoothScrollToPosition(sizes.getPosition());
					lv.post(new Runnable() {
						@Override
						public void run() {
							lv.requestFocusFromTouch();
							lv.setSelection(sizes.getPosition());
							lv.requestFocus();
						}
					});
					refreshSizeView();
				}
				// Giving focus to the top layout takes it off the edit field.
				findViewById(R.id.topLayoutMatSize).requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(cur.getWindowToken(), 0);
				
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Each touch saves the text of the field touched before, the same way as the Enter handler,
	 * and then records the touched field as curEditText.
	 */
	private View.OnTouchListener onEditTextTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Nothing is saved on the first touch or when the previous field is empty. This runs
			// for every motion event of a touch, not only the first, so the save and re-query
			// repeat while the finger moves.
			if(curEditText != null && curEditText.length() > 0){
				MatSizeObj mSize = new MatSizeObj(sizes);
				if (curEditText.equals(txtSizeName)) {
					mSize.sizeName = curEditText.getText().toString();
				} else if (curEditText.equals(txtSizeA)) {
					try {
						mSize.sizeA = Float.parseFloat(curEditText.getText()
								.toString()) * kA;
					} catch (Exception ex) {
					}
				} else if (curEditText.equals(txtSizeW)) {
					try {
						mSize.sizeW = Float.parseFloat(curEditText.getText()
								.toString()) * kW;
					} catch (Exception ex) {
					}
				} else if (curEditText.equals(txtSizeIx)) {
					try {
						mSize.sizeIx = Float.parseFloat(curEditText.getText()
								.toString()) * kI;
					} catch (Exception ex) {
					}
				} else if (curEditText.equals(txtSizeIy)) {
					try {
						mSize.sizeIy = Float.parseFloat(curEditText.getText()
								.toString()) * kI;
					} catch (Exception ex) {
					}
				} else if (curEditText.equals(txtSizeRx)) {
					try {
						mSize.sizeRx = Float.parseFloat(curEditText.getText()
								.toString()) * kR;
					} catch (Exception ex) {
					}
				} else if (curEditText.equals(txtSizeRy)) {
					try {
						mSize.sizeRy = Float.parseFloat(curEditText.getText()
								.toString()) * kR;
					} catch (Exception ex) {
					}
				}
				
				db.updateSize(mSize);
				int curSectionId = mSize.sizeId;
				sizes = db.getSizes(sectId, sortKey
						+ (isDesc ? " DESC" : ""));
				adapter.setSortBy(sortKey, isDesc);
				// As with Enter, the cursor is walked to the saved row's id so the fields show it
				// after a re-sort; the list is not scrolled here.
				while(sizes.moveToNext()){
					if((sizes.getInt(sizes.getColumnIndex(TableMaterialSize.SIZE_ID)) == curSectionId))
						break;
				}
				
				refreshSizeView();
			}
			curEditText = (EditText) v;
			// Returning false lets the EditText handle the touch as usual, so it still takes focus
			// and places the caret.
			return false;
		}
	};
}
