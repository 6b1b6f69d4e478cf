/*
 * Shows the materials of one truss as a list plus an editor panel, and lets the user edit the
 * selected material's values, fill it from a material library dialog, and add or delete entries.
 * onCreate loads the truss whose id arrives in the intent extras, builds the list through
 * reloadListView and makes the first material row current. The field curMatObj is the shared
 * state: the list click handler, the Enter-key listener and the library dialog replace or change
 * it, and refreshMaterialView copies it into the editor fields. Values are held in stored units
 * and divided by the truss factors kE, kFy, kA, kR and kW for display, then multiplied by the same
 * factors when typed back in.
 */
package com.evbedor.atrusslite.old;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.data.TableMaterialSize;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.MatSectObj;
import com.evbedor.atrusslite.obj.MatSizeObj;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.TrussObj;

import java.util.ArrayList;
import java.util.Locale;

public class TrussMaterialsActivity extends Activity {

	/**
	 * Static, so it is shared by every instance of the activity; onCreate assigns it from
	 * DB.getInstance.
	 */
	private static DB db;
	/**
	 * trussId comes from the intent; libId and sectId hold the library and section last picked in
	 * the selection dialog, and the section and size spinner listeners read them.
	 */
	private int trussId, libId, sectId;
	/**
	 * curTruss is the truss row passed to every getTrussMaterials query; materials is reassigned
	 * by several methods, and deleteTrussMaterial reads its row count.
	 */
	private Cursor curTruss, materials;
	private TrussObj truss;
	/**
	 * libObj, sectObj and sizeObj keep the last library, section and size chosen in the dialog;
	 * its OK button copies them into curMatObj.
	 */
	private MatLibObj libObj;
	private MatSectObj sectObj;
	private MatSizeObj sizeObj;
	private ListView lstMat;
	private TrussMaterialAdapter adt;
	/**
	 * The material shown in the editor and highlighted in the list; most methods read it without a
	 * null check.
	 */
	private MaterialObj curMatObj;
	private EditText txtDesignation, txtE, txtFy, txtA, txtR, txtW;

	/**
	 * One listener shared by all six editor fields; it tells them apart by comparing the view with
	 * each field.
	 */
	private View.OnKeyListener onKeyEditext = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Only an Enter key-down is handled; other keys return false so the field processes
			// them normally.
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

				EditText editText = (EditText) v;
				// An empty field changes nothing, and refreshMaterialView writes the current value
				// back into it.
				if (editText.length() > 0) {
					if (editText.equals(txtE)) {
						// The typed number is in display units, so it is multiplied by kE to get
						// the stored unit; with kE of 1000, typing 2.1 stores 2100. Text that does
						// not parse is ignored and matE keeps its old value.
						try {
							curMatObj.matE = Float.parseFloat(txtE.getText()
									.toString()) * truss.kE;
						} catch (Exception e) {

						}
					} else if (editText.equals(txtFy)) {
						try {
							curMatObj.matFy = Float.parseFloat(txtFy.getText()
									.toString()) * truss.kFy;
						} catch (Exception e) {

						}
					} else if (editText.equals(txtA)) {
						try {
							curMatObj.matA = Float.parseFloat(txtA.getText()
									.toString()) * truss.kA;
						} catch (Exception e) {

						}
					} else if (editText.equals(txtR)) {
						try {
							curMatObj.matR = Float.parseFloat(txtR.getText()
									.toString()) * truss.kR;
						} catch (Exception e) {

						}
					} else if (editText.equals(txtW)) {
						try {
							curMatObj.matW = Float.parseFloat(txtW.getText()
									.toString()) * truss.kW;
						} catch (Exception e) {

						}
					} else if (editText.equals(txtDesignation)) {
						// The designation is stored as typed, with no unit scaling.
						curMatObj.matSize = editText.getText().toString();
					}
					// Refreshes the editor from curMatObj and rebuilds the list from the database
					// rows.
					updateMaterial();
				} else {
					refreshMaterialView();
				}
				// Moving focus to the material number label and hiding the keyboard ends the edit;
				// returning true consumes the Enter key.
				findViewById(R.id.txtMatNo).requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	};

	/**
	 * Opens a dialog with three cascading spinners: library, then section, then size.
	 */
	private View.OnClickListener btnSelectFromLibraryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/SegoeWP.ttf");

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewMatLib = inflater.inflate(
					R.layout.select_material_library, null);

			TextView txt1 = (TextView) viewMatLib.findViewById(R.id.txt1),
					txt2 = (TextView) viewMatLib.findViewById(R.id.txt2),
					txt3 = (TextView) viewMatLib.findViewById(R.id.txt3),
					txt4 = (TextView) viewMatLib.findViewById(R.id.txt4),
					txt5 = (TextView) viewMatLib.findViewById(R.id.txt5),
					txt6 = (TextView) viewMatLib.findViewById(R.id.txt6),
					txt7 = (TextView) viewMatLib.findViewById(R.id.txt7),
					txtMatE = (TextView) viewMatLib
							.findViewById(R.id.txtMatE), txtMatFy = (TextView) viewMatLib
							.findViewById(R.id.txtMatFy), txtMatA = (TextView) viewMatLib
							.findViewById(R.id.txtMatA), txtMatR = (TextView) viewMatLib
							.findViewById(R.id.txtMatR), txtUnitE = (TextView) viewMatLib
							.findViewById(R.id.txtUnitE), txtUnitFy = (TextView) viewMatLib
							.findViewById(R.id.txtUnitFy), txtUnitA = (TextView) viewMatLib
							.findViewById(R.id.txtUnitA), txtUnitR = (TextView) viewMatLib
							.findViewById(R.id.txtUnitR);

			txt1.setTypeface(typeface);
			txt2.setTypeface(typeface);
			txt3.setTypeface(typeface);
			txt4.setTypeface(typeface);
			txt5.setTypeface(typeface);
			txt6.setTypeface(typeface);
			txt7.setTypeface(typeface);
			txtMatE.setTypeface(typeface);
			txtMatFy.setTypeface(typeface);
			txtMatA.setTypeface(typeface);
			txtMatR.setTypeface(typeface);
			txtUnitE.setTypeface(typeface);
			txtUnitFy.setTypeface(typeface);
			txtUnitA.setTypeface(typeface);
			txtUnitR.setTypeface(typeface);

			// The preview unit labels use the same units as the truss so the previewed numbers
			// match the editor.
			txtUnitE.setText(truss.unitE);
			txtUnitFy.setText(truss.unitFy);
			txtUnitA.setText(truss.unitA);
			txtUnitR.setText(truss.unitR);

			// set on item selected listener
			Spinner spLib = (Spinner) viewMatLib.findViewById(R.id.spLib), spSect = (Spinner) viewMatLib
					.findViewById(R.id.spSect), spSize = (Spinner) viewMatLib
					.findViewById(R.id.spSize);
			// Final so the listener below can use it; the spinner position is used as a row index
			// into this cursor, so getMaterialLib must list names in the same order as these rows.
			final Cursor cLib = db.getLibraries();

			ArrayAdapter<String> libAdt = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.spinner_item,
					db.getMaterialLib());
			spLib.setAdapter(libAdt);
			spLib.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a library records it and its id, then fills the section spinner
					// with that library's sections.
					cLib.moveToPosition(position);
					libObj = new MatLibObj(cLib);
					libId = cLib.getInt(cLib.getColumnIndex("matLibId"));

					ArrayAdapter<String> sectAdt = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.spinner_item,
							db.getMaterialSections(libId));
					spSect.setAdapter(sectAdt);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			spSect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Sections are queried sorted by sectionAbb and indexed by spinner position,
					// so getMaterialSections must give them in the same order.
					Cursor cSect = db.getSections(libId, "sectionAbb");
					cSect.moveToPosition(position);
					sectObj = new MatSectObj(cSect);
					sectId = cSect.getInt(cSect.getColumnIndex("sectionId"));

					ArrayAdapter<String> sizeAdt = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.spinner_item,
							db.getMaterialSizes(sectId));
					spSize.setAdapter(sizeAdt);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			spSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Sizes are sorted by TableMaterialSize.SIZE_A; the spinner position picks the
					// row the same way as for sections.
					Cursor cSize = db.getSizes(sectId, TableMaterialSize.SIZE_A);
					cSize.moveToPosition(position);
					sizeObj = new MatSizeObj(cSize);

					// Preview values are converted to display units; the radius preview uses
					// sizeRx alone, while OK stores the smaller of Rx and Ry.
					float _matE = libObj.libE / truss.kE;
					float _matFy = libObj.libFy / truss.kFy;
					float _matA = sizeObj.sizeA / truss.kA;
					float _matR = sizeObj.sizeRx / truss.kR;
					txtMatE.setText(String.format("%.2E", _matE));
					txtMatFy.setText(String.format("%,.2f", _matFy));
					// Values under 0.01 use scientific notation so they do not print as 0.00; for
					// example 0.0045 shows as 4.50E-03 instead of 0.00.
					txtMatA.setText(String.format(_matA < 0.01 ? "%.2E" : "%,.2f", _matA));
					txtMatR.setText(String.format(_matR < 0.01 ? "%.2E" : "%,.2f", _matR));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Not cancelable, so only OK or Cancel closes the dialog.
			new AlertDialog.Builder(TrussMaterialsActivity.this)
					.setTitle("Material selection").setView(viewMatLib)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Library values are copied as stored, without unit factors, since
							// curMatObj holds stored units.
							curMatObj.matLib = libObj.libName;
							curMatObj.matSect = sectObj.sectAbb;
							curMatObj.matSize = sizeObj.sizeName;
							curMatObj.matE = libObj.libE;
							curMatObj.matFy = libObj.libFy;
							curMatObj.matA = sizeObj.sizeA;
							// The smaller radius is kept; with Rx 5.2 and Ry 3.1 the material gets
							// 3.1.
							curMatObj.matR = Math.min(sizeObj.sizeRx,
									sizeObj.sizeRy);

							// Rebuilding the list also refreshes the editor from the updated
							// curMatObj.
							reloadListView();
							dialog.dismiss();
						}

					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen, with the soft keyboard hidden on entry.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_truss_materials);
		// getExtras returns null when the intent carries no extras, so callers must supply
		// trussId.
		trussId = getIntent().getExtras().getInt("trussId");
		db = DB.getInstance(getApplicationContext());
		curTruss = db.getTruss(trussId);
		// TrussObj supplies the unit labels and conversion factors used by every display and parse
		// in this class.
		truss = new TrussObj(curTruss, getApplicationContext());
		setTitle("Truss's Materials: Truss - " + truss.trussName);

		Button btnSelectFromLibrary = (Button) findViewById(R.id.btnSelectFromLibrary);
		btnSelectFromLibrary.setOnClickListener(btnSelectFromLibraryClick);

		TextView txtMatNo = (TextView) findViewById(R.id.txtMatNo), txtMat0 = (TextView) findViewById(R.id.txtMat0), txtMat1 = (TextView) findViewById(R.id.txtMat1), txtMat2 = (TextView) findViewById(R.id.txtMat2), txtMat3 = (TextView) findViewById(R.id.txtMat3), txtMat4 = (TextView) findViewById(R.id.txtMat4), txtMat5 = (TextView) findViewById(R.id.txtMat5), txtMat6 = (TextView) findViewById(R.id.txtMat6);
		txtDesignation = (EditText) findViewById(R.id.txtDesignation);
		txtE = (EditText) findViewById(R.id.txtMatE);
		txtFy = (EditText) findViewById(R.id.txtMatFy);
		txtA = (EditText) findViewById(R.id.txtMatA);
		txtR = (EditText) findViewById(R.id.txtMatR);
		txtW = (EditText) findViewById(R.id.txtMatW);

		TextView txtUnitE = (TextView) findViewById(R.id.txtUnitE), txtUnitFy = (TextView) findViewById(R.id.txtUnitFy), txtUnitA = (TextView) findViewById(R.id.txtUnitA), txtUnitR = (TextView) findViewById(R.id.txtUnitR), txtUnitW = (TextView) findViewById(R.id.txtUnitW);
		txtUnitE.setText(truss.unitE);
		txtUnitFy.setText(truss.unitFy);
		txtUnitA.setText(truss.unitA);
		txtUnitR.setText(truss.unitR);
		txtUnitW.setText(truss.unitW);

		// All six fields share one Enter handler; see onKeyEditext.
		txtDesignation.setOnKeyListener(onKeyEditext);
		txtE.setOnKeyListener(onKeyEditext);
		txtFy.setOnKeyListener(onKeyEditext);
		txtA.setOnKeyListener(onKeyEditext);
		txtR.setOnKeyListener(onKeyEditext);
		txtW.setOnKeyListener(onKeyEditext);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/SegoeWP.ttf");
		txtMat0.setTypeface(typeface);
		txtMat1.setTypeface(typeface);
		txtMat2.setTypeface(typeface);
		txtMat3.setTypeface(typeface);
		txtMat4.setTypeface(typeface);
		txtMat5.setTypeface(typeface);
		txtMat6.setTypeface(typeface);
		txtMatNo.setTypeface(typeface);
		txtDesignation.setTypeface(typeface);
		txtE.setTypeface(typeface);
		txtFy.setTypeface(typeface);
		txtA.setTypeface(typeface);
		txtR.setTypeface(typeface);
		txtW.setTypeface(typeface);
		txtUnitE.setTypeface(typeface);
		txtUnitFy.setTypeface(typeface);
		txtUnitA.setTypeface(typeface);
		txtUnitR.setTypeface(typeface);
		txtUnitW.setTypeface(typeface);

		// reloadListView must run before refreshMaterialView, because refreshMaterialView calls
		// adt.setCurMaterial and adt is created in reloadListView.
		lstMat = (ListView) findViewById(R.id.listViewTrussMat);
		reloadListView();
		// Makes the first row current, in sorted materialNo order, before the editor is filled.
		materials = db.getTrussMaterials(curTruss, "materialNo");
		materials.moveToFirst();
		curMatObj = new MaterialObj(materials);
		refreshMaterialView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.truss_materials, menu);
		return true;
	}

	/**
	 * Skips all work while no material is current.
	 */
	private void updateMaterial() {
		if (curMatObj != null) {
			refreshMaterialView();
			reloadListView();
		}
	}

	/**
	 * A fresh cursor starts before the first row, so the moveToNext loop visits each row once;
	 * curMatObj is filled from the first row only when it is still null.
	 */
	private void reloadListView() {

		materials = db.getTrussMaterials(curTruss, "materialNo");
		ArrayList<MaterialObj> items = new ArrayList<MaterialObj>();
		while (materials.moveToNext()) {
			if (curMatObj == null) {
				curMatObj = new MaterialObj(materials);
			}
			items.add(new MaterialObj(materials));
		}
		// A new adapter and click listener are installed on every call, so the list always
		// reflects the latest query.
		adt = new TrussMaterialAdapter(truss, items);
		lstMat.setAdapter(adt);
		lstMat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The clicked row becomes current and the highlight moves to it.
				curMatObj = (MaterialObj) parent.getAdapter().getItem(index);
				adt.setCurMaterial(curMatObj);
				refreshMaterialView();
			}
		});
		// Ends by refreshing the editor, so every caller also gets the editor fields redrawn.
		refreshMaterialView();
	}

	/**
	 * Uses Locale.US so the decimal separator is a dot that Float.parseFloat in the key listener
	 * can read back; a comma-decimal default locale would give 2,50, which fails to parse.
	 */
	@SuppressLint("DefaultLocale")
	private void refreshMaterialView() {
		if (curMatObj != null) {
			((TextView) findViewById(R.id.txtMatNo)).setText("Material-"
					+ String.valueOf(curMatObj.matNo));
			txtDesignation.setText(curMatObj.matSize);
			txtE.setText(String.format(Locale.US, "%.2E", curMatObj.matE / truss.kE));
			txtFy.setText(String.format(Locale.US, "%.2f", curMatObj.matFy / truss.kFy));
			txtA.setText(String.format(Locale.US, "%.2f", curMatObj.matA / truss.kA));
			txtR.setText(String.format(Locale.US, "%.2f", curMatObj.matR / truss.kR));
			txtW.setText(String.format(Locale.US, "%.2f", curMatObj.matW / truss.kW));
			// Moves the list highlight to the current material.
			adt.setCurMaterial(curMatObj);
		}
	}

	/**
	 * Takes a View, the signature used for click handlers. The new number is the row count plus
	 * one, so with three materials the new one is number 4; its property values are copied from
	 * the current material under placeholder names.
	 */
	public void addTrussMaterial(View v) {
		materials = db.getTrussMaterials(curTruss, "materialNo");
		int matNo = materials.getCount() + 1;
		MaterialObj newMat = new MaterialObj(trussId, matNo, "Lib name",
				"sect type", "designation", curMatObj.matE, curMatObj.matFy,
				curMatObj.matA, curMatObj.matI, curMatObj.matR, curMatObj.matW);

		reloadListView();
		materials = db.getTrussMaterials(curTruss, "materialNo");
		// The last row in materialNo order becomes current.
		materials.moveToLast();
		curMatObj = new MaterialObj(materials);
		adt.setCurMaterial(curMatObj);
		refreshMaterialView();
		// Scrolls to the last row, then posts the selection so it runs after the list has laid out
		// the new adapter.
		lstMat.smoothScrollToPosition(materials.getPosition());
		lstMat.post(new Runnable() {
			public void run() {
				lstMat.requestFocusFromTouch();
				lstMat.setSelection(materials.getPosition());
				lstMat.requestFocus();
			}
		});
	}

	/**
	 * Reads the row count from whichever cursor was last assigned to materials; a truss with one
	 * material or none is refused.
	 */
	public void deleteTrussMaterial(View v) {
		if (materials.getCount() <= 1) {
			new AlertDialog.Builder(this)
					.setTitle("Delete Truss's Material")
					.setCancelable(false)
					.setMessage(
							"Cannot delete, the truss must has at least one material.")
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("Delete Truss's Material")
					.setCancelable(false)
					.setMessage("Delete " + curMatObj.matSize + "?")
					.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After confirmation the list is rebuilt and the first material
							// becomes current.
							reloadListView();
							materials = db.getTrussMaterials(curTruss,
									"materialNo");
							materials.moveToFirst();
							curMatObj = new MaterialObj(materials);
							refreshMaterialView();
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Renders a fixed snapshot of materials and highlights the row whose matId matches the one set
	 * by setCurMaterial.
	 */
	public class TrussMaterialAdapter extends BaseAdapter {

		private TrussObj truss;
		private ArrayList<MaterialObj> items;
		/**
		 * Zero until setCurMaterial is called, so until then only a material with id 0 would be
		 * highlighted.
		 */
		private int matId;

		public TrussMaterialAdapter(TrussObj truss, ArrayList<MaterialObj> items) {
			this.truss = truss;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public TableLayout layout;
			public TextView txtMatNo, txtE, txtFy, txtA, txtR, txtW, lblUnitE,
					lblUnitFy, lblUnitA, lblUnitR, lblUnitW;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder = null;

			// A new row is inflated only when no recycled view is offered; the holder is stored in
			// the tag for later reuse.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.truss_material_list, null);

				holder = new ViewHolder();
				holder.layout = (TableLayout) v
						.findViewById(R.id.tableLayoutTrussMaterial);
				TextView txt1 = (TextView) v.findViewById(R.id.txt1),
						txt2 = (TextView) v.findViewById(R.id.txt2),
						txt3 = (TextView) v.findViewById(R.id.txt3),
						txt4 = (TextView) v.findViewById(R.id.txt4),
						txt5 = (TextView) v.findViewById(R.id.txt5);

				holder.txtMatNo = (TextView) v.findViewById(R.id.txtMatNo);
				holder.txtE = (TextView) v.findViewById(R.id.txtTrussMatE);
				holder.txtFy = (TextView) v.findViewById(R.id.txtTrussMatFy);
				holder.txtA = (TextView) v.findViewById(R.id.txtTrussMatA);
				holder.txtR = (TextView) v.findViewById(R.id.txtTrussMatR);
				holder.txtW = (TextView) v.findViewById(R.id.txtTrussMatW);

				holder.lblUnitE = (TextView) v
						.findViewById(R.id.txtTrussMatUnitE);
				holder.lblUnitFy = (TextView) v
						.findViewById(R.id.txtTrussMatUnitFy);
				holder.lblUnitA = (TextView) v
						.findViewById(R.id.txtTrussMatUnitA);
				holder.lblUnitR = (TextView) v
						.findViewById(R.id.txtTrussMatUnitR);
				holder.lblUnitW = (TextView) v
						.findViewById(R.id.txtTrussMatUnitW);

				Typeface typeface = Typeface.createFromAsset(getAssets(),
						"fonts/SegoeWP.ttf");
				txt1.setTypeface(typeface);
				txt2.setTypeface(typeface);
				txt3.setTypeface(typeface);
				txt4.setTypeface(typeface);
				txt5.setTypeface(typeface);
				holder.txtMatNo.setTypeface(typeface);
				holder.txtE.setTypeface(typeface);
				holder.txtFy.setTypeface(typeface);
				holder.txtA.setTypeface(typeface);
				holder.txtR.setTypeface(typeface);
				holder.txtW.setTypeface(typeface);
				holder.lblUnitA.setTypeface(typeface);
				holder.lblUnitE.setTypeface(typeface);
				holder.lblUnitFy.setTypeface(typeface);
				holder.lblUnitR.setTypeface(typeface);
				holder.lblUnitW.setTypeface(typeface);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			MaterialObj mat = items.get(position);

			// Compares ids rather than objects, because the list holds new MaterialObj copies each
			// time it is rebuilt.
			if (mat.matId == matId) {
				holder.layout.setBackgroundColor(getResources().getColor(
						R.color.dodge_blue));
			} else {
				holder.layout.setBackgroundColor(getResources().getColor(
						R.color.white_text));
			}

			holder.txtMatNo.setText("Material - " + mat.matNo + ": "
					+ mat.matSize);
			holder.txtE.setText(String.format("%.2E", mat.matE / truss.kE));
			holder.txtFy.setText(String.format("%,.2f", mat.matFy / truss.kFy));
			// The same 0.01 switch to scientific notation as the dialog preview, so tiny values
			// stay readable.
			holder.txtA.setText(String.format(
					(mat.matA / truss.kA) < 0.01f ? "%.2E" : "%,.2f",
					mat.matA / truss.kA));
			holder.txtR.setText(String.format(
					(mat.matR / truss.kR) < 0.01f ? "%.2E" : "%,.2f",
					mat.matR / truss.kR));
			holder.txtW.setText(String.format(
					(mat.matW / truss.kW) < 0.01f ? "%.2E" : "%,.2f",
					mat.matW / truss.kW));
			holder.lblUnitE.setText(truss.unitE);
			holder.lblUnitFy.setText(truss.unitFy);
			holder.lblUnitA.setText(truss.unitA);
			holder.lblUnitR.setText(truss.unitR);
			holder.lblUnitW.setText(truss.unitW);
			return v;
		}

		/**
		 * notifyDataSetChanged redraws the visible rows so the highlight follows the new id.
		 */
		public void setCurMaterial(MaterialObj mat) {
			matId = mat.matId;
			this.notifyDataSetChanged();
		}

	}
}
