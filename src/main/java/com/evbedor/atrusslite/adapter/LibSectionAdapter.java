/*
 * Lists the sections of one library, fetched with db.getSections and the "sectionAbb" argument,
 * and supports deleting a section by swiping. A horizontal drag on a row's abbreviation stores
 * that row's position in curDeleteIndex and refreshes the list, and getView then shows the delete
 * button only on that row. One shared delete listener reads curDeleteIndex, counts the section's
 * sizes for a confirmation dialog and, on Yes, deletes the section and re-queries the cursor. Both
 * dialog buttons set curDeleteIndex back to -1.
 */
package com.evbedor.atrusslite.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;

public class LibSectionAdapter extends BaseAdapter {
    private final Context context;
    private final DB      db;

    /**
     * Not final, because a confirmed delete closes this cursor and replaces it with a fresh query.
     */
    private Cursor items;
    private Activity parentActivity;
    private int libId;

    public LibSectionAdapter(Context context, int libId, Activity parent)
    {
        this.context = context;
        this.libId   = libId;
        this.parentActivity = parent;
        this.db      = DB.getInstance(context);
        this.items   = this.db.getSections(this.libId, "sectionAbb");
    }

    @Override
    public int getCount() {
        return items.getCount();
    }

    @Override
    public Object getItem(int i) {
        return items.moveToPosition(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Position of the row whose delete button is visible, or -1 for none; a swipe sets it and
     * either dialog button clears it.
     */
    private int curDeleteIndex = -1;
    /**
     * X coordinate of the last ACTION_DOWN, shared by every row's touch listener and compared
     * against the MOVE events that follow.
     */
    private float x1;


    /**
     * Every row uses this one listener, so it finds the section through curDeleteIndex, not
     * through the clicked view. This works because only the row at that index has a visible,
     * clickable button.
     */
    private View.OnClickListener btnDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // The cursor must be repositioned here because getView and getItem move it while the
            // list draws.
            items.moveToPosition(curDeleteIndex);
            final int sectId = items.getInt(items.getColumnIndex("sectionId"));

            // Count the sizes of this section for the confirmation message
            final String message;
            Cursor deleteSizes = db.getSizes(sectId, null);
            message = "Delete section "
                    + items.getString(items.getColumnIndex("sectionAbb"))
                    + " (Total " + String.valueOf(deleteSizes.getCount()) + " sections)?";
            deleteSizes.close();

            AlertDialog.Builder dialog = new AlertDialog.Builder(parentActivity)
                    .setTitle("Delete Material Section")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            db.deleteSection(sectId);
                            // The old cursor still holds the deleted row, so it is closed and
                            // re-queried before notifyDataSetChanged makes the list read it again.
                            // Clearing the index keeps the button from appearing on whichever row
                            // moves into that position.
                            items.close();
                            items = db.getSections(libId, "sectionAbb");
                            curDeleteIndex = -1;
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            curDeleteIndex = -1;
                            notifyDataSetChanged();
                        }
                    });
            dialog.show();
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View        v;
        Typeface    tf;
        ViewHolder  holder;

        if ( convertView == null) {

            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP.ttf");

            v = inflater.inflate(R.layout.section_list, null);

            holder         = new ViewHolder();
            holder.txtSectAbb = v.findViewById(R.id.txtSectAbb);
            holder.txtSectName = v.findViewById(R.id.txtSectName);
            holder.txtSizes = v.findViewById(R.id.txtTotalSizes);
            holder.btnDelete = v.findViewById(R.id.btnDeleteSection);

            holder.txtSectAbb.setTypeface(tf);
            holder.txtSectName.setTypeface(tf);
            holder.txtSizes.setTypeface(tf);
            // INVISIBLE keeps the button's layout space, so rows do not shift when it appears.
            holder.btnDelete.setVisibility(View.INVISIBLE);

            v.setTag(holder);
        }
        else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        if (items.moveToPosition(position))
        {
            // Only this cursor's row count is used, for the sizes label, and the cursor is closed
            // at the end of the bind.
            Cursor sizes = db.getSizes(items.getInt(items.getColumnIndex("sectionId")), null);
            sizes.moveToLast();

            holder.btnDelete.setOnClickListener(btnDeleteClick);

            // A new listener is attached on every bind, so the captured position matches the row
            // that a recycled view now shows.
            holder.txtSectAbb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    boolean eventConsumed = false;
                    switch (motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            x1 = motionEvent.getX();
                            // Consuming DOWN lets this view receive the MOVE events that follow; a
                            // plain tap returns false on UP.
                            eventConsumed = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float deltaX = x1 - motionEvent.getX();
                            // A horizontal drag of more than 20 pixels in either direction reveals the delete button
                            if (Math.abs(deltaX) > 20) {
                                curDeleteIndex = position;
                                notifyDataSetChanged();
                                eventConsumed = true;
                            }
                            break;
                        default:
                            break;
                    }

                    return eventConsumed;
                }
            });

            holder.txtSectAbb.setText(items.getString(items.getColumnIndex("sectionAbb")));
            holder.txtSectName.setText(items.getString(items.getColumnIndex("sectionName")));

            holder.txtSizes.setText(sizes.getCount() + " sections ");
            // Evaluated on every bind, so after notifyDataSetChanged only the swiped row shows the
            // button and recycled views drop it.
            holder.btnDelete.setVisibility((position == curDeleteIndex) ?View.VISIBLE : View.INVISIBLE);

            sizes.close();
        }

        return v;
    }

    private class ViewHolder {
        public TextView txtSectAbb;
        public TextView txtSectName;
        public TextView txtSizes;
        public ImageButton btnDelete;
    }
}
