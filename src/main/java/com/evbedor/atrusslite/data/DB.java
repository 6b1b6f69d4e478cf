/*
 * Stores and edits truss models in one SQLite database reached through a lazily created single
 * instance, and also manages the material library, section and size catalogue and the unit
 * templates. A new truss is written in a fixed order: the truss row first, then its unit and
 * decimal rows keyed by the new id, then a re-read of the row, then its material, nodes and
 * members. Several methods change both the rows and the in-memory lists of a TrussObj, so they
 * rely on truss.nodes and truss.members being loaded. The SharedPreferences file "AtrussLite"
 * holds a truss counter and the default template name, and getNewTrussName, addNewTruss and
 * getDefaultTemplate share it. Methods that return a Cursor leave it open for the caller.
 */
package com.evbedor.atrusslite.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.MatSectObj;
import com.evbedor.atrusslite.obj.MatSizeObj;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.TrussBridge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DB {

    /**
     * Kept so the class can reach SharedPreferences and build TrussObj rows, which take a Context.
     */
    private Context context;
    /**
     * The one writable handle opened in the constructor; every query, insert, update and delete in
     * the class goes through it.
     */
    private SQLiteDatabase db;
    /**
     * Created by the first getInstance call and reused after that, so the Context given on later
     * calls is ignored.
     */
    private static DB INSTANCE = null;

    /**
     * Private so that instances only come from getInstance; it opens the database through
     * TrussDatabase once and keeps the writable handle.
     */
    private DB(Context context){
        TrussDatabase mDatabase = new TrussDatabase(context);
        db = mDatabase.getWritableDatabase();
        this.context = context;
    }

    /**
     * Lazy singleton: the first caller's context is the one kept for as long as the instance
     * lives.
     */
    public static DB getInstance(Context context){
        if(INSTANCE == null){
            INSTANCE = new DB(context);
        }

        return INSTANCE;
    }

    /**
     * Closes the shared handle, which every other method in the class uses.
     */
    public void closeDatabase(){
        db.close();
    }

    /********************************************************************************************
     * TRUSS TABLE
     * ******************************************************************************************
     */
    public ArrayList<TrussObj> getAllTrusses(){
        // The filter trussId > 0 matches each row with a positive id, and the rows come back
        // newest id first, each wrapped in a TrussObj built with the stored context.
        ArrayList<TrussObj> trusses = new ArrayList<>();
        String selection = "trussId > ?";
        String[] selectionArgs = { String.valueOf(0) };
        String sortOrder = "trussId DESC";
        Cursor cursor = db.query("truss",null, selection,
                selectionArgs,null,null,sortOrder);
        while(cursor.moveToNext()){
            trusses.add(new TrussObj(cursor, context));
        }
        return trusses;
    }

    /**
     * The passed truss supplies units, decimals, nodes and members, but its name is replaced by
     * getNewTrussName and its description is stored empty. Returns the truss rebuilt from the
     * stored row, or null when the insert fails or the row can't be read back.
     */
    public TrussObj addNewTruss(TrussObj truss){
        truss.trussName = getNewTrussName();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("trussName", truss.trussName);
        values.put("trussDescription", "");
        values.put("createdDate", sdf.format(date));
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
        // counts as success.
        long newTrussId = db.insert("truss", null, values);
        if(newTrussId > 0){
            // The id has to be set before addUnit and addDecimal, because both key their rows by
            // truss.trussId.
            truss.trussId = (int)newTrussId;
            addUnit(truss);
            addDecimal(truss);

            String selection = "trussId = ?";
            String[] selectionArgs = { String.valueOf(newTrussId) };
            // Re-reading the row gives a TrussObj built from stored data, which then becomes the
            // owner of the default material, nodes and members.
            Cursor cursor = db.query("truss",null,selection,selectionArgs,null,null,null);
            if(cursor.moveToFirst()){
                TrussObj t = new TrussObj(cursor, context);
                // Adds the first default material; addTrussMaterial(TrussObj) numbers it from
                // t.materials(), so a truss with none gets material 1.
                addTrussMaterial(t);
                for(NodeObj node: truss.nodes){
                    addNode(t, node);
                }
                for(MemberObj member: truss.members){
                    addMember(t, member);
                }

                /** CHECK AND UPDATE TRUSS NUMBER NEXT CREATION */
                SharedPreferences sharePref = context.getSharedPreferences("AtrussLite", Context.MODE_PRIVATE);
                // Once the counter is positive, getNewTrussName uses it directly; for example a
                // counter of 4 names this truss T4 and stores 5 here for the next one.
                int trussNumber = sharePref.getInt("trussNumber", 0);

                SharedPreferences.Editor editor = sharePref.edit();
                editor.putInt("trussNumber", trussNumber + 1);
                // commit writes synchronously, so the next getNewTrussName call already sees the
                // new counter.
                editor.commit();

                return t;
            }
        }
        return null;
    }

    /**
     * Sorted by createdDate newest first; the "yyyy-MM-dd HH:mm:ss" text format sorts in time
     * order, so the first row is the latest truss, which getNewTrussName relies on.
     */
    public Cursor getAllTrusss(){
        String selection = "trussId > ?";
        String[] selectionArgs = { String.valueOf(0) };
        String sortOrder = "createdDate DESC";
        return db.query("truss",null, selection,
                        selectionArgs,null,null,sortOrder);
    }

    /**
     * The cursor is moved to its first row before returning; with no match it is empty and
     * moveToFirst's false result is dropped, so callers must check the count.
     */
    public Cursor getTruss(int trussId){
        String[] selectionArgs = { String.valueOf(trussId) };
        String selection = "trussId = ?";
        Cursor cursor = db.query("truss",null,selection,selectionArgs,null,null,null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Member, node and material rows of the truss are deleted before the truss row itself.
     */
    public void deleteTruss(int trussId){
        String[] selectionArgs = {String.valueOf(trussId)};
        db.delete("members","trussId = ?", selectionArgs);
        db.delete("nodes","trussId = ?", selectionArgs);
        db.delete("trussMaterials", "trussId = ?", selectionArgs);
        db.delete("truss", "trussId = ?",selectionArgs);
    }

    /**
     * Only name and description are written; unit changes go through updateUnit and
     * updateTrussUnit.
     */
    public void updateTruss(TrussObj truss){
        String selection = "trussId = ?";
        String[] selectionArgs = {String.valueOf(truss.trussId)};
        ContentValues values = new ContentValues();
        values.put("trussName", truss.trussName);
        values.put("trussDescription", truss.trussDescription);
        db.update("truss", values, selection, selectionArgs);
    }

    /**
     * Makes a new truss from t with the name suffixed, e.g. "T3" becomes "T3-(copy)". The unit and
     * decimal rows are written inline with the new long id instead of through addUnit and
     * addDecimal. The truss counter is not advanced. Returns the new truss rebuilt from its row,
     * or null if the insert or re-read fails.
     */
    public TrussObj trussCopy(TrussObj t){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("trussName", t.trussName + "-(copy)");
        values.put("trussDescription", t.trussDescription);
        values.put("createdDate", sdf.format(date));
        long newTrussId = db.insert("truss", null, values);
        if(newTrussId > 0){
            /** ADDING UNIT */
            values = new ContentValues();
            values.put("trussId", newTrussId);
            values.put("unitA", t.unitA);
            values.put("unitDef", t.unitDef);
            values.put("unitE", t.unitE);
            values.put("unitF", t.unitF);
            values.put("unitFy", t.unitFy);
            values.put("unitI", t.unitI);
            values.put("unitLoad", t.unitLoad);
            values.put("unitR", t.unitR);
            values.put("unitReaction", t.unitReaction);
            values.put("unitW", t.unitW);
            values.put("unitX", t.unitX);
            db.insert("unit", null, values);

            /** ADDING DECIMAL */
            values = new ContentValues();
            values.put("trussId", newTrussId);
            values.put("decA", t.decA);
            values.put("decDef", t.decDef);
            values.put("decE", t.decE);
            values.put("decF", t.decF);
            values.put("decFy", t.decFy);
            values.put("decI", t.decI);
            values.put("decLoad", t.decLoad);
            values.put("decR", t.decR);
            values.put("decReaction", t.decReaction);
            values.put("decW", t.decW);
            values.put("decX", t.decX);
            db.insert("decimal", null, values);

            String selection = "trussId = ?";
            String[] selectionArgs = {String.valueOf(newTrussId)};
            Cursor cursor = db.query("truss", null, selection, selectionArgs, null, null, null);
            if(cursor.moveToFirst()){
                TrussObj truss = new TrussObj(cursor, context);

                /** ADDING MATERIAL */
                for(MaterialObj mat: t.materials()){
                    // Each material is re-keyed to the new truss id but keeps its matNo, so the
                    // copied members' materialNo values still point at the right materials.
                    addTrussMaterial(new MaterialObj((int)newTrussId, mat.matNo, mat.matLib, mat.matSect, mat.matSize,
                                                        mat.matE, mat.matFy, mat.matA, mat.matI, mat.matR, mat.matW));
                }

                /** ADDING NODES */
                for(NodeObj node: t.nodes){
                    // addNode copies coordinates, loads and support type only; computed reactions
                    // and displacements are not carried over.
                    addNode(truss, node);
                }

                /** ADDING MEMBERS */
                for(MemberObj member: t.members){
                    // addMember keeps the source member's material number; quantity is stored as 1.
                    addMember(truss, member);
                }

                return truss;
            }
        }
        return null;
    }


    /********************************************************************************************
     * NODE TABLE
     * ******************************************************************************************
     */

    public Cursor getNodes(TrussObj truss){
        // trussId is an int, so the concatenated SQL holds only digits; rows are ordered by
        // nodeNo.
        String selectQuery = "SELECT * FROM nodes WHERE trussId = " + String.valueOf(truss.trussId)
                + " ORDER BY nodeNo";
        return db.rawQuery(selectQuery, null);
    }

    /** INSERT A COPY OF THE GIVEN NODE UNDER THE TRUSS */
    public void addNode(TrussObj truss, NodeObj node){
        // Only input fields are written; the result columns rX, rY, dX and dY are left out of the
        // insert.
        ContentValues values = new ContentValues();
        values.put("trussId", truss.trussId);
        values.put("nodeNo", node.nodeNo);
        values.put("nodeX", node.nodeX);
        values.put("nodeY", node.nodeY);
        values.put("loadX", node.loadX);
        values.put("loadY", node.loadY);
        values.put("supportType", node.nodeType);

        db.insert("nodes", null, values);
    }

    /** INSERT A BLANK NODE WITH THE NEXT FREE NUMBER */
    public NodeObj addNewNode(TrussObj truss){
        // getNewNodeNumber fills the first gap in numbering and sorts truss.nodes in place as a
        // side effect. The node is placed at the origin with support type 0 and no loads, re-read
        // by trussId and nodeId so it carries its row id, and linked to the truss but not appended
        // to truss.nodes; the caller must add it. Returns null if the insert or re-read fails.
        int nodeNo = getNewNodeNumber(truss);

        ContentValues values = new ContentValues();
        values.put("trussId", truss.trussId);
        values.put("nodeNo", nodeNo);
        values.put("nodeX", 0f);
        values.put("nodeY", 0f);
        values.put("supportType", 0);
        long nodeId = db.insert("nodes", null, values);
        if(nodeId > 0){
            String selection = "trussId = ? AND nodeId = ?";
            String[] selectionArgs = { String.valueOf(truss.trussId), String.valueOf(nodeId) };
            Cursor cursor = db.query("nodes",null, selection,
                                    selectionArgs, null, null, null);
            if(cursor.moveToFirst()){
                NodeObj newNode = new NodeObj(cursor);
                newNode.truss = truss;
                return newNode;
            }
        }
        return null;
    }

    /**  Update Node */
    public void updateNode(NodeObj node){
        // Keyed by nodeId rather than nodeNo, so the node's number itself can be changed; computed
        // results are written along with the inputs.
        String selection = "nodeId = ?";
        String[] args = { String.valueOf(node.nodeId) };
        ContentValues values = new ContentValues();
        values.put("nodeNo", node.nodeNo);
        values.put("nodeX", node.nodeX);
        values.put("nodeY", node.nodeY);
        values.put("supportType", node.nodeType);
        values.put("loadX", node.loadX);
        values.put("loadY", node.loadY);
        values.put("rX", node.rX);
        values.put("rY", node.rY);
        values.put("dX", node.dX);
        values.put("dY", node.dY);
        db.update("nodes", values, selection, args);
    }

    /** Mass Node Number Changing */
    public void changeNodeNumber(NodeObj node, int from, int to){
        // Rewrites member end references from one node number to another; the node argument is
        // used only to reach its truss, and the node's own nodeNo is left as it is. For example
        // from 3 to 5 turns member 2→3 into 2→5, and a member with both ends at 3 is updated
        // twice.
        TrussObj truss = (TrussObj)node.truss;
        for(MemberObj member: truss.members){
            if(member.memberFrom == from){
                member.memberFrom = to;
                updateMember(member);
            }
            if(member.memberTo == from){
                member.memberTo = to;
                updateMember(member);
            }
        }
    }

    /**
     * Removes the node from the in-memory list, deletes every member touching its nodeNo from
     * truss.members and from the table, then deletes its own row.
     */
    public void deleteNode(NodeObj node){
        ((TrussObj)node.truss).nodes.remove(node);

        /** DELETE CONNECTED MEMBERS */
        for(MemberObj member : node.members()){
            ((TrussObj)node.truss).members.remove(member);
            deleteMember(member);
        }

        // The node's own row goes last, after its connected member rows have been deleted by
        // memberId.
        String[] selectionArgs = {String.valueOf(node.nodeId)};
        db.delete("nodes", "nodeId = ?", selectionArgs);
    }

    /** RENUMBERING NODES IN ARRAY THEN UPDATE */
    public void nodeRenumbering(TrussObj truss){
        // Sorts truss.nodes in place by number, then gives each node its position plus one.
        // Members are rewritten through adjustNodeNumber before the node's number changes, while
        // the old number still identifies them. For example nodes 1, 2, 4, 7 become 1, 2, 3, 4:
        // members at 4 move to 3 first, then members at 7 move to 4.
        ArrayList<NodeObj> nodes = truss.nodes;
        Collections.sort(nodes, new Comparator<NodeObj>() {
            @Override
            public int compare(NodeObj o1, NodeObj o2) {
                return Integer.compare(o1.nodeNo, o2.nodeNo);
            }
        });
        for(NodeObj n: nodes){
            // The target number is the list position plus one; nodes already in place are skipped
            // and not written.
            if(nodes.indexOf(n) + 1!= n.nodeNo ){
                adjustNodeNumber(truss, n.nodeNo, nodes.indexOf(n) + 1);
                n.nodeNo = nodes.indexOf(n) + 1;
                updateNode(n);
            }
        }
    }

    /**
     * Same member rewrite as changeNodeNumber but takes the truss directly; used by nodeWithLoads'
     * sibling nodeRenumbering.
     */
    public void adjustNodeNumber(TrussObj truss, int from, int to){
        for(MemberObj member : truss.members){
            if(member.memberFrom == from){
                member.memberFrom = to;
                updateMember(member);
            }
            if(member.memberTo == from){
                member.memberTo = to;
                updateMember(member);
            }
        }
    }

    /**
     * Sets the load on the listed nodes. The list is comma-separated items, each a number or an
     * inclusive range "a-b"; option 0 takes every listed node, 1 only odd numbers, 2 only even,
     * and any other value takes none. Example: "2,4-6" with option 0 loads 2, 4, 5, 6; "1-5" with
     * option 1 loads 1, 3, 5. Numbers with no node are ignored, and a range whose end is below its
     * start loads nothing.
     */
    public void nodeWithLoads(TrussObj truss, float u, float v, String nodes, int option){
        String[] array = nodes.split(",");
        // No comma means the whole string is one item, either a single number or a single range.
        if(array.length == 1){
            array = nodes.split("-");
            // A parse error here abandons the whole single item; for "-3" the split gives an empty
            // first part, parseInt throws, and nothing is loaded.
            try{
                // Only the first two parts of a range are used, so "1-3-5" loads nodes 1 to 3.
                if(array.length > 1){
                    int start = Integer.parseInt(array[0].trim());
                    int end = Integer.parseInt(array[1].trim());
                    for(int i = start; i <= end; i++){
                        Boolean flag = true;
                        if(option == 0){ flag = true; }
                        else if(option == 1 && i%2 != 0){ flag = true; }
                        else if(option == 2 && i%2 == 0){ flag = true; }
                        else{ flag = false; }

                        if(flag){
                            NodeObj node = truss.getNode(i);
                            if(node != null){
                                // The entered components are multiplied by the truss's load factor
                                // before storing, e.g. u = 5 with kLoad 2 stores loadX 10.
                                node.loadX = u * truss.kLoad;
                                node.loadY = v * truss.kLoad;
                                updateNode(node);
                            }
                        }
                    }
                }else{
                    int nodeNo = Integer.parseInt(array[0].trim());
                    Boolean flag = true;
                    if(option == 0){ flag = true; }
                    else if(option == 1 && nodeNo%2 != 0){ flag = true; }
                    else if(option == 2 && nodeNo%2 == 0){ flag = true; }
                    else{ flag = false; }

                    if(flag){
                        NodeObj node = truss.getNode(nodeNo);
                        if(node != null){
                            node.loadX = u * truss.kLoad;
                            node.loadY = v * truss.kLoad;
                            updateNode(node);
                        }
                    }
                }
            }catch (Exception e){ }
        }else{
            // In the comma form each item has its own try block, so a bad item such as "x" skips
            // only that item and the rest are still applied.
            for(int i = 0; i < array.length; i++){
                String[] arr = array[i].split("-");
                try {
                    if(arr.length == 1){
                        int nodeNo = Integer.parseInt(arr[0].trim());
                        Boolean flag = true;
                        if(option == 0){ flag = true; }
                        else if(option == 1 && nodeNo%2 != 0){ flag = true; }
                        else if(option == 2 && nodeNo%2 == 0){ flag = true; }
                        else{ flag = false; }

                        if(flag){
                            NodeObj node = truss.getNode(nodeNo);
                            if(node != null){
                                node.loadX = u * truss.kLoad;
                                node.loadY = v * truss.kLoad;
                                updateNode(node);
                            }
                        }
                    }else{
                        int start = Integer.parseInt(arr[0].trim());
                        int end = Integer.parseInt(arr[1].trim());
                        for(int j = start; j <= end; j++){
                            Boolean flag = true;
                            if(option == 0){ flag = true; }
                            else if(option == 1 && j%2 != 0){ flag = true; }
                            else if(option == 2 && j%2 == 0){ flag = true; }
                            else{ flag = false; }

                            if(flag){
                                NodeObj node = truss.getNode(j);
                                if(node != null){
                                    node.loadX = u * truss.kLoad;
                                    node.loadY = v * truss.kLoad;
                                    updateNode(node);
                                }
                            }
                        }
                    }
                }catch(Exception e){ }
            }
        }
    }

    /********************************************************************************************
     * MEMBER TABLE
     * ******************************************************************************************
     */

    public Cursor getMembers(TrussObj truss){
        // Rows of the truss ordered by memberNo.
        String selection = "trussId = ?";
        String[] args = {String.valueOf(truss.trussId)};
        String sortOrder = "memberNo";
        return db.query("members",null,selection,args,null,null,sortOrder);
    }


    /** ADD NEW MEMBER TO TRUSS */
    public MemberObj addNewMember(TrussObj truss){
        // Requires at least one node, since nodes.get(0) throws on an empty list. The member runs
        // from the first to the last node in truss.nodes' current order, uses material 1 and
        // quantity 1, and takes the highest member number plus one. It is linked to the truss but
        // not appended to truss.members; returns null if the insert or re-read fails.
        int trussId = truss.trussId;
        int memberNo = getNewMemberNumber(truss);
        ArrayList<NodeObj> nodes = truss.nodes;
        // With a single node, both ends are the same node, which checkTrussData later rejects.
        int fromNode = nodes.get(0).nodeNo;
        int toNode = nodes.get(nodes.size() - 1).nodeNo;

        ContentValues values = new ContentValues();
        values.put("trussId", trussId);
        values.put("memberNo", memberNo);
        values.put("fromNode", fromNode);
        values.put("toNode", toNode);
        values.put("materialNo", 1);
        values.put("memberQty", 1);
        long memberId = db.insert("members", null, values);
        if(memberId > 0){
            String selection = "trussId = ? AND memberId = ?";
            String[] selectionArgs = { String.valueOf(truss.trussId), String.valueOf(memberId) };
            Cursor cursor = db.query("members",null,selection,selectionArgs,null,null,null);
            if(cursor.moveToFirst()){
                MemberObj member = new MemberObj(cursor);
                member.truss = truss;
                return member;
            }
        }
        return null;
    }

    /**
     * Used when creating and copying trusses; forces, stress and strain are not copied, and the
     * material number is raised to at least 1, so a member with materialNo 0 is stored with
     * material 1.
     */
    private void addMember(TrussObj truss, MemberObj member){
        ContentValues values = new ContentValues();
        values.put("trussId", truss.trussId);
        values.put("memberNo", member.memberNo);
        values.put("fromNode", member.memberFrom);
        values.put("toNode", member.memberTo);
        values.put("materialNo", Math.max(member.materialNo, 1));
        values.put("memberQty", 1);
        db.insert("members", null, values);
    }

    /**
     * Keyed by memberId, so the member number and ends can change; computed force, stress and
     * strain are written too, and memberQty is left as stored.
     */
    public void updateMember(MemberObj member){
        String selection = "memberId = ?";
        String[] args = { String.valueOf(member.memberId) };
        ContentValues values = new ContentValues();
        values.put("memberNo", member.memberNo);
        values.put("fromNode", member.memberFrom);
        values.put("toNode", member.memberTo);
        values.put("materialNo", member.materialNo);
        values.put("axialForce", member.axialForce);
        values.put("stress", member.stress);
        values.put("strain", member.strain);
        db.update("members", values, selection, args);
    }

    /**
     * Removes only the row; the caller keeps or removes the in-memory MemberObj.
     */
    public void deleteMember(MemberObj member){
        String[] args = { String.valueOf(member.memberId) };
        db.delete("members", "memberId = ?", args);
    }

    /**
     * Allowable axial stress for the member. Tension, including zero force, gives 0.6 Fy, e.g.
     * 1440 for Fy 2400. Compression uses slenderness L/r against Cc = sqrt(2π²E/Fy): with E
     * 2,100,000 and Fy 2400, Cc ≈ 131.4; L/r 65.7 (k = 0.5) gives 2100 / 1.839 ≈ 1142, and L/r 200
     * gives 12π²E / (23·200²) ≈ 270. At L/r = Cc both branches give 12·Fy/46 ≈ 626, so the curve
     * is continuous.
     */
    public float getMemberFa(Cursor c, MemberObj member){
        MaterialObj mat = member.material();
        if(member.axialForce >= 0){ //  FT
            return mat.matFy * 0.6f;
        }else{                              // FC
            NodeObj nodeI = member.nodeFrom();
            NodeObj nodeJ = member.nodeTo();
            float dx = (nodeI.nodeX - nodeJ.nodeX);
            float dy = (nodeI.nodeY - nodeJ.nodeY);
            // Length is the distance between the end nodes' stored coordinates, computed as in
            // getMemberLength.
            float length = (float)Math.sqrt((dx * dx) + (dy * dy));
            float slenderness = length / mat.matR;
            // Computed in double and then cast to float.
            float cc = (float) Math.sqrt((2d * Math.PI * Math.PI * mat.matE) / mat.matFy);
            float k = slenderness / cc;
            // Below Cc the inelastic formula applies; at or above it the elastic one with its
            // fixed 23/12 factor.
            if(slenderness < cc){
                return (mat.matFy * (1 - (0.5f * k * k)))
                        / (((3 * k)/8f) + 5f/3f - ((k * k * k)/8f));
            }else{
                return (float)((12f * Math.PI * Math.PI * mat.matE)
                        / (double)(23f * slenderness * slenderness));
            }
        }
    }

    /** RETURN MEMBERS CURSOR CORRESPONDING MATERIAL NUMBER */
    public Cursor getMemberForMaterial(Cursor c, int materialNo){
        // c must be positioned on a row that has a trussId column, such as a truss or material
        // row; rows come back ordered by memberNo.
        int trussId = c.getInt(c.getColumnIndex("trussId"));
        String selection = "trussId = ? and materialNo = ?";
        String[] selectionArgs = { String.valueOf(trussId), String.valueOf(materialNo) };
        String sortOrder = "memberNo";
        return db.query("members",null,selection,selectionArgs,null,null,sortOrder);
    }

    /**
     * Euclidean distance between the member's end nodes, e.g. nodes at (0,0) and (3,4) give 5.
     */
    public float getMemberLength(Cursor c, MemberObj member) {
        NodeObj from = member.nodeFrom();
        NodeObj to = member.nodeTo();
        float dx = from.nodeX - to.nodeX;
        float dy = from.nodeY - to.nodeY;
        return (float)Math.sqrt((dx * dx) + (dy * dy));
    }

    /********************************************************************************************
     * MATERIAL TABLE
     * ******************************************************************************************
     */
    public Cursor getMaterials(TrussObj truss){
        // Rows of the truss ordered by materialNo.
        String selection = "trussId = ?";
        String[] args = {String.valueOf(truss.trussId)};
        String sortOrder = "materialNo";
        return db.query("trussMaterials",null,selection,args,null,null,sortOrder);
    }

    /**
     * Counts the material rows of the truss whose id is read from c's current row.
     */
    public int getTotalMaterials(Cursor c){
        Cursor cursor = getTrussMaterials(c, null);
        return cursor.getCount();
    }

    /** RETURN OBJECT CURSOR CORRESPONDING MATERIAL NUMBER */
    public Cursor getTrussMaterial(Cursor c, int materialNo){
        // The returned cursor is moved to its first row; with no material of that number it is
        // empty and must be checked by the caller.
        int trussId = c.getInt(c.getColumnIndex("trussId"));
        String selection = "trussId = ? and materialNo = ?";
        String[] selectionArgs = { String.valueOf(trussId), String.valueOf(materialNo) };
        Cursor cursor =  db.query("trussMaterials",
                null,selection,selectionArgs,null,null,null);
        cursor.moveToFirst();
        return cursor;
    }

    /** RETURN CURSOR OF TRUSS MATERIAL BY TRUSS ID */
    public Cursor getTrussMaterials(Cursor c, String sortOrder){
        // c must be on a row with a trussId column; a null sortOrder leaves row order to SQLite.
        int trussId = c.getInt(c.getColumnIndex("trussId"));
        String selection = "trussId = ?";
        String[] selectionArgs = { String.valueOf(trussId) };
        return db.query("trussMaterials"
                ,null,selection,selectionArgs,null,null,sortOrder);
    }

    /**
     * Adds a default material numbered one past the last entry of materials(), so 1, 2, 3 gives 4,
     * and an empty list gives 1. Default properties are E = 2,100,000 and Fy = 2400 in kg/cm², the
     * stored base unit, and 1 for A, I, R and W in the truss's units, scaled by its factors.
     */
    public MaterialObj addTrussMaterial(TrussObj truss){
        MaterialObj newMat = new MaterialObj();
        ArrayList<MaterialObj> existingMaterial = truss.materials();
        if(existingMaterial.size() == 0){
            newMat.matNo = 1;
        }else{
            newMat.matNo = existingMaterial.get(existingMaterial.size() - 1).matNo + 1;
        }
        newMat.trussId = truss.trussId;
        newMat.matLib = "";
        newMat.matSect = "";
        // The default size name shows the number, e.g. material 4 is named "mat-4".
        newMat.matSize = "mat-" + String.valueOf(newMat.matNo);
        newMat.matE = 2100000f;
        newMat.matFy = 2400f;
        newMat.matA = 1f * truss.kA;
        newMat.matI = 1f * truss.kI;
        newMat.matR = 1f * truss.kR;
        newMat.matW = 1f * truss.kW;
        newMat.matQty = 1f;
        return addTrussMaterial(newMat);
    }


    /**
     * Inserts every column of mat, then re-reads the row by trussId and the generated materialId
     * so the returned object carries its row id. Returns null if the insert fails or the row can't
     * be read back.
     */
    public MaterialObj addTrussMaterial(MaterialObj mat){
        ContentValues values = new ContentValues();
        values.put("trussId", mat.trussId);
        values.put("materialNo", mat.matNo);
        values.put("materialLib", mat.matLib);
        values.put("materialSection", mat.matSect);
        values.put("materialSize", mat.matSize);
        values.put("sectionE", mat.matE);
        values.put("sectionFy", mat.matFy);
        values.put("sectionA", mat.matA);
        values.put("sectionI", mat.matI);
        values.put("sectionR", mat.matR);
        values.put("sectionW", mat.matW);
        values.put("QUANTITY", mat.matQty);

        long materialId = db.insert("trussMaterials", null, values);
        if(materialId > 0){
            String selection = "trussId = ? AND materialId = ?";
            String[] selectionArgs = { String.valueOf(mat.trussId), String.valueOf(materialId) };
            Cursor cursor = db.query("trussMaterials",null,selection,selectionArgs,null,null,null);
            if(cursor.moveToFirst()){
                return new MaterialObj(cursor);
            }
        }
        return null;
    }

    /**
     * Deletes m's row and moves its members onto another material: the loop skips entries with m's
     * number and, at the first material with a different number, sets m's members to that number
     * and stops. If m is the only material, its row is deleted and its members keep the old
     * number.
     */
    public void deleteTrussMaterial(MaterialObj m){
        for(MaterialObj mat: m.truss.materials()){
            if(mat.matNo == m.matNo){
                String[] args = { String.valueOf(m.matId) };
                db.delete("trussMaterials", "materialId = ?", args);
            }else{
                for(MemberObj member: m.members()){
                    member.materialNo = mat.matNo;
                    updateMember(member);
                }
                db.delete("trussMaterials", "materialId = ?", new String[]{ String.valueOf(m.matId) });
                break;
            }
        }
    }

    /**
     * Keyed by materialId, so every column including materialNo can change; members still
     * referring to the old number are not touched here, which is what updateMaterialNo is for.
     */
    public void updateTrussMaterial(MaterialObj mat){
        String selection = "materialId = ?";
        String[] args = { String.valueOf(mat.matId) };
        ContentValues values = new ContentValues();
        values.put("trussId", mat.trussId);
        values.put("materialNo", mat.matNo);
        values.put("materialLib", mat.matLib);
        values.put("materialSection", mat.matSect);
        values.put("materialSize", mat.matSize);
        values.put("sectionE", mat.matE);
        values.put("sectionFy", mat.matFy);
        values.put("sectionA", mat.matA);
        values.put("sectionI", mat.matI);
        values.put("sectionR", mat.matR);
        values.put("sectionW", mat.matW);
        values.put("QUANTITY", mat.matQty);
        db.update("trussMaterials", values, selection, args);
    }

    /** Mass Material Number Changing */
    public void updateMaterialNo(MaterialObj m, int from, int to){
        TrussObj truss = (TrussObj)m.truss;
        for(MemberObj member: truss.members){
            if(member.materialNo == from){
                member.materialNo = to;
                updateMember(member);
            }
        }
    }


    /**
     * Assigns m's number to the listed members, using the same list grammar and odd/even option as
     * nodeWithLoads. Example: "1-4,7" with option 2 assigns members 2 and 4; 7 is odd and skipped.
     * Unknown member numbers are ignored, and a parse error drops the whole string when it has no
     * comma, or just the bad item otherwise.
     */
    public void materialMemberAssignment(MaterialObj m, String members, int option){
        TrussObj truss = (TrussObj)m.truss;
        String[] array = members.split(",");
        if(array.length == 1){
            array = members.split("-");
            try{
                if(array.length > 1){
                    int start = Integer.parseInt(array[0].trim());
                    int end = Integer.parseInt(array[1].trim());
                    for(int i = start; i <= end; i++){
                        Boolean flag = true;
                        if(option == 0){ flag = true; }
                        else if(option == 1 && i%2 != 0){ flag = true; }
                        else if(option == 2 && i%2 == 0){ flag = true; }
                        else{ flag = false; }

                        if(flag){
                            MemberObj member = truss.getMember(i);
                            if(member != null){
                                member.materialNo = m.matNo;
                                updateMember(member);
                            }
                        }
                    }
                }else{
                    int memberNo = Integer.parseInt(array[0].trim());
                    Boolean flag = true;
                    if(option == 0){ flag = true; }
                    else if(option == 1 && memberNo%2 != 0){ flag = true; }
                    else if(option == 2 && memberNo%2 == 0){ flag = true; }
                    else{ flag = false; }

                    if(flag){
                        MemberObj member = truss.getMember(memberNo);
                        if(member != null){
                            member.materialNo = m.matNo;
                            updateMember(member);
                        }
                    }
                }
            }catch (Exception e){ }
        }else{
            for(int i = 0; i < array.length; i++){
                String[] arr = array[i].split("-");
                try {
                    if(arr.length == 1){
                        int memberNo = Integer.parseInt(arr[0].trim());
                        Boolean flag = true;
                        if(option == 0){ flag = true; }
                        else if(option == 1 && memberNo%2 != 0){ flag = true; }
                        else if(option == 2 && memberNo%2 == 0){ flag = true; }
                        else{ flag = false; }

                        if(flag){
                            MemberObj member = truss.getMember(memberNo);
                            if(member != null){
                                member.materialNo = m.matNo;
                                updateMember(member);
                            }
                        }
                    }else{
                        int start = Integer.parseInt(arr[0].trim());
                        int end = Integer.parseInt(arr[1].trim());
                        for(int j = start; j <= end; j++){
                            Boolean flag = true;
                            if(option == 0){ flag = true; }
                            else if(option == 1 && j%2 != 0){ flag = true; }
                            else if(option == 2 && j%2 == 0){ flag = true; }
                            else{ flag = false; }

                            if(flag){
                                MemberObj member = truss.getMember(j);
                                if(member != null){
                                    member.materialNo = m.matNo;
                                    updateMember(member);
                                }
                            }
                        }
                    }
                }catch(Exception e){ }
            }
        }
    }

    /********************************************************************************************
     * UNIT TABLE
     * ******************************************************************************************
     */
    public void addUnit(TrussObj truss){
        ContentValues values = new ContentValues();
        values.put("trussId", truss.trussId);
        values.put("unitA", truss.unitA);
        values.put("unitDef", truss.unitDef);
        values.put("unitE", truss.unitE);
        values.put("unitF", truss.unitF);
        values.put("unitFy", truss.unitFy);
        values.put("unitI", truss.unitI);
        values.put("unitLoad", truss.unitLoad);
        values.put("unitR", truss.unitR);
        values.put("unitReaction", truss.unitReaction);
        values.put("unitW", truss.unitW);
        values.put("unitX", truss.unitX);

        db.insert("unit", null, values);
    }

    /** Rewrites the truss's unit row from its unit strings. */
    public void updateUnit(TrussObj truss){
        // Delete then insert replaces the row whether or not one already existed.
        db.delete("unit", "trussId = ?", new String[]{ String.valueOf(truss.trussId) });
        addUnit(truss);
    }

    /********************************************************************************************
     * DECIMAL TABLE
     * ******************************************************************************************
     */
    public void addDecimal(TrussObj truss){
        // Inserts one row of the truss's dec values keyed by its id, in the same pattern as
        // addUnit.
        ContentValues values = new ContentValues();
        values.put("trussId", truss.trussId);
        values.put("decA", truss.decA);
        values.put("decDef", truss.decDef);
        values.put("decE", truss.decE);
        values.put("decF", truss.decF);
        values.put("decFy", truss.decFy);
        values.put("decI", truss.decI);
        values.put("decLoad", truss.decLoad);
        values.put("decR", truss.decR);
        values.put("decReaction", truss.decReaction);
        values.put("decW", truss.decW);
        values.put("decX", truss.decX);

        db.insert("decimal", null, values);
    }


    /**
     * Returns the cursor on its first row, or null when the truss has no unit row. getDecimal,
     * getLibrary, getSection and getTemplate follow the same pattern.
     */
    public Cursor getUnit(TrussObj truss){
        String selection = "trussId = ?";
        String[] args = {String.valueOf(truss.trussId)};
        Cursor cursor = db.query("unit",null,selection,args,null,null,null);
        if(cursor.moveToFirst()){
            return cursor;
        }else{ return null; }
    }


    public Cursor getDecimal(TrussObj truss){
        String selection = "trussId = ?";
        String[] args = {String.valueOf(truss.trussId)};
        Cursor cursor = db.query("decimal",null,selection,args,null,null,null);
        if(cursor.moveToFirst()){
            return cursor;
        }else{ return null; }
    }


    /**
     * template must be positioned on a template row, such as one from getTemplate or
     * getDefaultTemplate. Each templateUnit string is copied into the truss, each scale factor is
     * recomputed with TF.getK from the new unit, then the truss row and its unit row are
     * rewritten. Stored node and material values are not rescaled here.
     */
    public void updateTrussUnit(TrussObj truss, Cursor template){
        truss.unitA = template.getString(template.getColumnIndex("templateUnitA"));
        truss.unitDef = template.getString(template.getColumnIndex("templateUnitDef"));
        truss.unitE = template.getString(template.getColumnIndex("templateUnitE"));
        truss.unitF = template.getString(template.getColumnIndex("templateUnitF"));
        truss.unitFy = template.getString(template.getColumnIndex("templateUnitFy"));
        truss.unitI = template.getString(template.getColumnIndex("templateUnitI"));
        truss.unitLoad = template.getString(template.getColumnIndex("templateUnitLoad"));
        truss.unitR = template.getString(template.getColumnIndex("templateUnitR"));
        truss.unitReaction = template.getString(template.getColumnIndex("templateUnitReaction"));
        truss.unitW = template.getString(template.getColumnIndex("templateUnitW"));
        truss.unitX = template.getString(template.getColumnIndex("templateUnitX"));
        truss.kA = TF.getK(truss.unitA);
        truss.kDef = TF.getK(truss.unitDef);
        truss.kE = TF.getK(truss.unitE);
        truss.kF = TF.getK(truss.unitF);
        truss.kFy = TF.getK(truss.unitFy);
        truss.kI = TF.getK(truss.unitI);
        truss.kLoad = TF.getK(truss.unitLoad);
        truss.kR = TF.getK(truss.unitR);
        truss.kReaction = TF.getK(truss.unitReaction);
        truss.kW = TF.getK(truss.unitW);
        truss.kX = TF.getK(truss.unitX);
        updateTruss(truss);
        updateUnit(truss);
    }


    /********************************************************************************************
     * MATERIAL_LIB TABLE
     * ******************************************************************************************
     */
    public Cursor getLibrary(int libId){
        // Follows the getUnit pattern: first row or null.
        String selection = "matLibId = ?";
        String[] args = {String.valueOf(libId)};
        Cursor cursor = db.query("materialLib",null,selection,args,null,null,null);
        if(cursor.moveToFirst()){
            return cursor;
        }else{ return null; }
    }

    /**
     * Library names in matLibId order, so list index i matches the i-th row by id, not the id i
     * itself.
     */
    public ArrayList<String> getMaterialLib(){
        ArrayList<String> materialLib = new ArrayList<>();
        Cursor cursor = getLibraries();
        while(cursor.moveToNext()){
            materialLib.add(cursor.getString(cursor.getColumnIndex("matLibName")));
        }
        return materialLib;
    }

    /**
     * Same matLibId order as getMaterialLib, so the two lists line up index by index.
     */
    public ArrayList<MatLibObj> materialLibraries(){
        ArrayList<MatLibObj> materialLib = new ArrayList<>();
        String sortOrder = "matLibId";
        Cursor cursor = db.query("materialLib",null,null,null,null,null,sortOrder);
        while(cursor.moveToNext()){
            materialLib.add(new MatLibObj(cursor));
        }
        return materialLib;
    }

    /**
     * Every library row ordered by matLibId; used by the list builders and by addNewLibrary and
     * updateLibrary.
     */
    public Cursor getLibraries(){
        String sortOrder = "matLibId";
        return db.query("materialLib",null,null,null,null,null,sortOrder);
    }

    /********************************************************************************************
     * MATERIAL_SECTION TABLE
     * ******************************************************************************************
     */
    public ArrayList<String> getMaterialSections(int libId){
        // Abbreviations sorted alphabetically, an order different from materialSections' sectionId
        // order, so indexes of the two lists do not match.
        ArrayList<String> materialSection = new ArrayList<>();
        Cursor cursor = getSections(libId, "sectionAbb");
        while(cursor.moveToNext()){
            materialSection.add(cursor.getString(cursor.getColumnIndex("sectionAbb")));
        }
        return materialSection;
    }

    /**
     * Sections of one library; the caller picks the sort column or passes null.
     */
    public Cursor getSections(int libId, String sortOrder){
        String selection = "matLibId = ?";
        String[] args = {String.valueOf(libId)};
        return db.query("MaterialSection",null,selection,args,null,null,sortOrder);
    }

    /********************************************************************************************
     * MATERIAL_SIZE TABLE
     * ******************************************************************************************
     */
    public ArrayList<String> getMaterialSizes(int sectId){
        // Size names sorted by the SIZE_A column, the same order materialSizes uses, so the two
        // lists line up.
        ArrayList<String> materialSize = new ArrayList<>();
        Cursor cursor = getSizes(sectId, TableMaterialSize.SIZE_A);
        while(cursor.moveToNext()){
            materialSize.add(cursor.getString(cursor.getColumnIndex(TableMaterialSize.SIZE_NAME)));
        }
        return materialSize;
    }

    /**
     * Sizes of one section, filtered on TableMaterialSize.SECTION_ID, with the caller's sort order
     * or null.
     */
    public Cursor getSizes(int sectId, String sortOrder){
        String selection = TableMaterialSize.SECTION_ID + " = ?";
        String[] args = { String.valueOf(sectId) };
        return db.query(TableMaterialSize.TABLE_NAME, null, selection, args, null, null, sortOrder);
    }

    /********************************************************************************************
     * UPDATE TABLE MATERIAL_LIB / MATERIAL_SECTION / MATERIAL_SIZE
     * ******************************************************************************************
     */
    public ArrayList<MatSizeObj> materialSizes(MatSectObj section){
        // Builds a MatSizeObj for each size of the section, in SIZE_A order.
        ArrayList<MatSizeObj> sizes = new ArrayList<>();
        Cursor cursor = getSizes(section.sectId, TableMaterialSize.SIZE_A);
        while(cursor.moveToNext()){
            sizes.add(new MatSizeObj(cursor));
        }
        return sizes;
    }

    public Cursor getSection(int sectId){
        // Follows the getUnit pattern: first row or null.
        String selection = "sectionId = ?";
        String[] args = { String.valueOf(sectId) };
        Cursor cursor = db.query("MaterialSection",null,selection,args,null,null,null);
        if(cursor.moveToFirst()){
            return cursor;
        }else{ return null; }
    }


    public ArrayList<MatSectObj> materialSections(MatLibObj library){
        ArrayList<MatSectObj> sections = new ArrayList<>();
        // Sections of the library as objects, ordered by sectionId.
        Cursor cursor = getSections(library.libId, "sectionId");
        while(cursor.moveToNext()){
            sections.add(new MatSectObj(cursor));
        }
        return sections;
    }
    /**
     * Inserts the library, then returns the full library cursor positioned on its lowest-id row
     * rather than searching for the inserted one.
     */
    public Cursor addNewLibrary(MatLibObj library){
        ContentValues values = new ContentValues();
        values.put("matLibName", library.libName);
        values.put("matLibE", library.libE);
        values.put("matLibFy", library.libFy);
        values.put("matLibUnitA", library.unitA);
        values.put("matLibUnitE", library.unitE);
        values.put("matLibUnitFy", library.unitFy);
        values.put("matLibUnitI", library.unitI);
        values.put("matLibUnitR", library.unitR);
        values.put("matLibUnitW", library.unitW);
        values.put("matLibDecimal", library.dec);
        db.insert("materialLib", null, values);
        Cursor cursor = getLibraries();
        cursor.moveToFirst();
        return cursor;
    }


    /**
     * After the update, the library cursor is walked until the row with the library's id; if no
     * row matches, the cursor is left after its last row.
     */
    public Cursor updateLibrary(MatLibObj library){
        String selection = "matLibId = ?";
        String[] args = { String.valueOf(library.libId) };
        ContentValues values = new ContentValues();
        values.put("matLibName", library.libName);
        values.put("matLibE", library.libE);
        values.put("matLibFy", library.libFy);
        values.put("matLibUnitA", library.unitA);
        values.put("matLibUnitE", library.unitE);
        values.put("matLibUnitFy", library.unitFy);
        values.put("matLibUnitI", library.unitI);
        values.put("matLibUnitR", library.unitR);
        values.put("matLibUnitW", library.unitW);
        values.put("matLibDecimal", library.dec);

        db.update("materialLib", values, selection, args);
        Cursor cursor = getLibraries();
        while(cursor.moveToNext()){
            if(library.libId == cursor.getInt(cursor.getColumnIndex("matLibId"))){
                break;
            }
        }
        return cursor;
    }

    /**
     * Returns the largest sectionId among the library's sections after the insert, or -1 when the
     * library has none.
     */
    public int addNewSection(MatSectObj section){
        ContentValues values = new ContentValues();
        values.put("matLibId", section.libId);
        values.put("sectionAbb", section.sectAbb);
        values.put("sectionName", section.sectName);
        db.insert("MaterialSection", null, values);
        Cursor cursor = getSections(section.libId, "sectionId");
        if(cursor.moveToLast()){
            return cursor.getInt(cursor.getColumnIndex("sectionId"));
        }else{
            return -1;
        }
    }


    /**
     * Same walk as updateLibrary, over the library's sections in unspecified order; the cursor
     * stops on the matching row or after the last one.
     */
    public Cursor updateSection(MatSectObj section){
        String selection = "sectionId = ?";
        String[] args = { String.valueOf(section.sectId) };
        ContentValues values = new ContentValues();
        values.put("matLibId", section.libId);
        values.put("sectionAbb", section.sectAbb);
        values.put("sectionName", section.sectName);
        db.update("MaterialSection", values, selection, args);
        Cursor cursor = getSections(section.libId, null);
        while(cursor.moveToNext()){
            if(section.sectId == cursor.getInt(cursor.getColumnIndex("sectionId"))){
                break;
            }
        }
        return cursor;
    }

    /**
     * Returns the section's sizes sorted by size id descending, positioned on the first row, which
     * is the highest id in that section.
     */
    public Cursor addNewSize(MatSizeObj size){
        ContentValues values = new ContentValues();
        values.put(TableMaterialSize.SECTION_ID, size.sectId);
        values.put(TableMaterialSize.SIZE_NAME, size.sizeName);
        values.put(TableMaterialSize.SIZE_A, size.sizeA);
        values.put(TableMaterialSize.SIZE_IX, size.sizeIx);
        values.put(TableMaterialSize.SIZE_IY, size.sizeIy);
        values.put(TableMaterialSize.SIZE_RX, size.sizeRx);
        values.put(TableMaterialSize.SIZE_RY, size.sizeRy);
        values.put(TableMaterialSize.SIZE_SX, size.sizeSx);
        values.put(TableMaterialSize.SIZE_SY, size.sizeSy);
        values.put(TableMaterialSize.SIZE_W, size.sizeW);
        db.insert(TableMaterialSize.TABLE_NAME, null, values);
        Cursor cursor = getSizes(size.sectId, TableMaterialSize.SIZE_ID + " DESC");
        cursor.moveToFirst();
        return cursor;
    }


    /**
     * Re-reads the section's sizes sorted by name and walks to the row with this size id, or past
     * the end if none matches.
     */
    public Cursor updateSize(MatSizeObj size){
        String selection = TableMaterialSize.SIZE_ID + " = ?";
        String[] args = {String.valueOf(size.sizeId)};
        ContentValues values = new ContentValues();
        values.put(TableMaterialSize.SECTION_ID, size.sectId);
        values.put(TableMaterialSize.SIZE_NAME, size.sizeName);
        values.put(TableMaterialSize.SIZE_A, size.sizeA);
        values.put(TableMaterialSize.SIZE_IX, size.sizeIx);
        values.put(TableMaterialSize.SIZE_IY, size.sizeIy);
        values.put(TableMaterialSize.SIZE_RX, size.sizeRx);
        values.put(TableMaterialSize.SIZE_RY, size.sizeRy);
        values.put(TableMaterialSize.SIZE_SX, size.sizeSx);
        values.put(TableMaterialSize.SIZE_SY, size.sizeSy);
        values.put(TableMaterialSize.SIZE_W, size.sizeW);
        db.update(TableMaterialSize.TABLE_NAME, values, selection, args);
        Cursor cursor = getSizes(size.sectId, TableMaterialSize.SIZE_NAME);
        while(cursor.moveToNext()){
            if(size.sizeId == cursor.getInt(cursor.getColumnIndex(TableMaterialSize.SIZE_ID))){
                break;
            }
        }
        return cursor;
    }

    public void deleteSize(int sizeId){
        String[] args = { String.valueOf(sizeId) };
        db.delete(TableMaterialSize.TABLE_NAME, TableMaterialSize.SIZE_ID + " = ?", args);
    }

    /**
     * Each size of the section is deleted one by one before the section row.
     */
    public void deleteSection(int sectId){
        Cursor cursor = getSizes(sectId, null);
        while(cursor.moveToNext()){
            deleteSize(cursor.getInt(cursor.getColumnIndex(TableMaterialSize.SIZE_ID)));
        }

        String[] args = { String.valueOf(sectId) };
        db.delete("MaterialSection", "sectionId = ?", args);
    }


    /********************************************************************************************
     * TEMPLATES TABLE
     * ******************************************************************************************
     */
    public Cursor getAllTemplates(String sortOrder){
        // templateId > 0 selects every template row with a positive id, in the caller's sort
        // order.
        String selection = "templateId > ?";
        String[] selectionArgs = { String.valueOf(0) };
        return db.query("templates",null,selection,selectionArgs,null,null,sortOrder);
    }

    /**
     * The template name is read from the map key "templates"; the other keys match the column
     * names, and a missing key stores null. templateDec is always set to 2. Returns the new row
     * id, or -1 on failure.
     */
    public long addNewTemplate(HashMap<String, String> template){
        ContentValues values = new ContentValues();
        values.put("templateName", template.get("templates"));
        values.put("templateUnitA", template.get("templateUnitA"));
        values.put("templateUnitDef", template.get("templateUnitDef"));
        values.put("templateUnitE", template.get("templateUnitE"));
        values.put("templateUnitF", template.get("templateUnitF"));
        values.put("templateUnitFy", template.get("templateUnitFy"));
        values.put("templateUnitI", template.get("templateUnitI"));
        values.put("templateUnitLoad", template.get("templateUnitLoad"));
        values.put("templateUnitR", template.get("templateUnitR"));
        values.put("templateUnitReaction", template.get("templateUnitReaction"));
        values.put("templateUnitW", template.get("templateUnitW"));
        values.put("templateUnitX", template.get("templateUnitX"));
        values.put("templateDec", 2);
        return db.insert("templates", null, values);
    }

    /**
     * Looks a template up by name; if several share a name, the cursor sits on the first match,
     * and null means none.
     */
    public Cursor getTemplate(String templateName){
        String[] selectionArgs = { templateName };
        String selection = "templateName = ?";
        Cursor cursor = db.query("templates",null,selection,selectionArgs,null,null,null);
        if(cursor.moveToFirst()){
            return cursor;
        }else{ return null; }
    }

    /************************************************
     * Update Template;
     ************************************************
     *
     * @param template
     */
    public void updateTemplate(int templateId, HashMap<String, String> template){
        // The where clause is built from the int id, so it holds only digits; templateDec is left
        // unchanged.
        ContentValues values = new ContentValues();
        values.put("templateName", template.get("templateName"));
        values.put("templateUnitA", template.get("templateUnitA"));
        values.put("templateUnitDef", template.get("templateUnitDef"));
        values.put("templateUnitE", template.get("templateUnitE"));
        values.put("templateUnitF", template.get("templateUnitF"));
        values.put("templateUnitFy", template.get("templateUnitFy"));
        values.put("templateUnitI", template.get("templateUnitI"));
        values.put("templateUnitLoad", template.get("templateUnitLoad"));
        values.put("templateUnitR", template.get("templateUnitR"));
        values.put("templateUnitReaction", template.get("templateUnitReaction"));
        values.put("templateUnitW", template.get("templateUnitW"));
        values.put("templateUnitX", template.get("templateUnitX"));
        String where = "templateId = " + templateId;
        db.update("templates", values, where, null);
    }

    public void deleteTemplate(int id){
        String[] args = { String.valueOf(id) };
        db.delete("templates", "templateId = ?", args);
    }

    /**
     * When no default name is stored, the lowest-id template's name is saved as the default. The
     * stored name is then looked up; if that fails, for example after the template was renamed or
     * deleted, the lowest-id template is returned without changing the preference. Returns null
     * when no templates exist.
     */
    public Cursor getDefaultTemplate(){
        SharedPreferences sharedPref = context.getSharedPreferences("AtrussLite",Context.MODE_PRIVATE);
        String defaultTemplate = sharedPref.getString("defaultTemplate", null);
        if(defaultTemplate == null){
            Cursor cursor = getAllTemplates("templateId");
            if(cursor.moveToFirst()){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("defaultTemplate",cursor.getString(cursor.getColumnIndex("templateName")));
                editor.commit();
            }
        }

        // Read again because the block above may have just written it.
        defaultTemplate = sharedPref.getString("defaultTemplate", null);
        Cursor template = getTemplate(defaultTemplate);
        if(template == null){
            Cursor cursor = getAllTemplates("templateId");
            if(cursor.moveToFirst()){
                return cursor;
            }else{ return null; }
        }else{
            return  template;
        }
    }

    /**********************************************************************************************
     * SETTING;
     * ********************************************************************************************
     */
    public String getNewTrussName(){
        // Uses the stored prefix, "T" by default. A positive counter gives prefix plus counter;
        // otherwise the newest truss by createdDate gives its id plus one, e.g. id 7 gives T8, and
        // an empty table gives T1.
        String trussName;
        SharedPreferences sharedPref = context.getSharedPreferences("AtrussLite", Context.MODE_PRIVATE);
        String prefix = sharedPref.getString("trussPrefix", "T");
        int trussNumber = sharedPref.getInt("trussNumber", 0);
        if(trussNumber > 0){
            trussName = prefix + String.format("%d", trussNumber);
        }else{
            Cursor cursor = getAllTrusss();
            if(cursor.moveToFirst()){
                int lastNumber = cursor.getInt(cursor.getColumnIndex("trussId")) + 1;
                trussName = prefix + String.valueOf(lastNumber);
            }else{
                trussName = prefix + "1";
            }
            cursor.close();
        }
        return trussName;
    }

    /**********************************************************************************************
     * STARTING; GET NEW TRUSS NODE
     * ********************************************************************************************
     */
    private int getNewNodeNumber(TrussObj truss){
        // Sorts truss.nodes in place and returns the first gap in numbering: 1, 2, 4 gives 3; 2, 3
        // gives 1; 1, 2, 3 gives 4; an empty list gives 1.
        ArrayList<NodeObj> nodes = truss.nodes;
        Collections.sort(nodes, new Comparator<NodeObj>() {
            @Override
            public int compare(NodeObj o1, NodeObj o2) {
                return Integer.compare(o1.nodeNo, o2.nodeNo);
            }
        });

        if(nodes.size() == 0){ return 1; }

        for(NodeObj n: nodes){
            if(nodes.indexOf(n) + 1!= n.nodeNo ){
                return nodes.indexOf(n) + 1;
            }

        }
        return (nodes.get(nodes.size() - 1).nodeNo + 1);
    }

    /**
     * Unlike node numbers, gaps are not reused: members 1, 2, 4 give 5. Sorts truss.members in
     * place by number.
     */
    private int getNewMemberNumber(TrussObj truss){
        ArrayList<MemberObj> members = truss.members;
        if(members.size() == 0){ return 1; }
        Collections.sort(members, new Comparator<MemberObj>() {
            @Override
            public int compare(MemberObj o1, MemberObj o2) {
                return Integer.compare(o1.memberNo, o2.memberNo);
            }
        });
        return (members.get(members.size() - 1).memberNo + 1);
    }


    /**
     * Checks, in order, that the truss has a material, that each node in sorted order has a member
     * and that numbering runs 1, 2, 3… without gaps, that no member starts and ends at the same
     * node, and that at least two nodes are supports. Each failure except the missing-material
     * case sets a message through TrussBridge before returning false. Example: nodes 1, 2, 4 fail
     * at node 4 with "Check nodes numbering."
     */
    public Boolean checkTrussData(TrussObj truss){
        if(truss.materials().size() <= 0){ return false; }
        int support = 0;
        int index = 1;
        ArrayList<NodeObj> nodes = truss.nodes;
        Collections.sort(nodes, new Comparator<NodeObj>() {
            @Override
            public int compare(NodeObj o1, NodeObj o2) {
                return Integer.compare(o1.nodeNo, o2.nodeNo);
            }
        });

        for (NodeObj n : nodes) {
            // The member check runs before the numbering check for each node, so an unconnected
            // node is reported even when numbering is also off.
            if(n.members().size() <= 0){
                TrussBridge.setErrorMessage("Error: some nodes unassigned.");
                return false;
            }
            // Any nodeType above 0 counts as a support.
            if(n.nodeType > 0){ support += 1; }
            if(index != n.nodeNo){
                TrussBridge.setErrorMessage("Check nodes numbering.");
                return false;
            }
            index++;
        }
        for(MemberObj m: truss.members){
            if(m.memberFrom == m.memberTo){
                TrussBridge.setErrorMessage("Error: member " + String.valueOf(m.memberNo) + " has same starting/ending nodes");
                return false;
            }
        }
        // Only this last check sets its message without returning right away; the return value
        // carries the same test.
        if(support < 2){
            TrussBridge.setErrorMessage("Error: please check support condition.");
        }
        return  (support >= 2);
    }
}
