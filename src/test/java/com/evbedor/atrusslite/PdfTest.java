/*
 * Tests check the PDF report with Robolectric's native graphics, so pages are really drawn.
 * longTruss stores a long Pratt truss in the db. The first test reaches the report through the
 * editor's drawer and reads the file back with PDFBox. The second calls Pdf directly to see the
 * tables run onto further pages. The third checks the AR row builders that fill the report's
 * tables, using an analysed triangle.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.pdf.Pdf;
import com.evbedor.atrusslite.utils.AR;
import com.evbedor.atrusslite.utils.TrussBridge;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The PDF report written from the editor's drawer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest extends AppTestBase {

    /** A 20-panel Pratt truss on a hinge and a roller: its tables run over several pages. */
    private TrussObj longTruss() {
        // Layout 14 is the Pratt entry; 4000 and 200 are base units, 40 m by 2 m, split into 20
        // panels.
        startApp();
        Cursor template = db.getDefaultTemplate();
        TrussObj truss = reload(db.addNewTruss(new TrussObj(14, 4000, 0, 200, 0, 20, 0, template)));
        for (NodeObj node : truss.nodes) {
            // Node 39 becomes the hinge and node 40 the roller; even-numbered nodes below 39 each
            // carry 100.
            if (node.nodeNo == 39) node.nodeType = 3;
            if (node.nodeNo == 40) node.nodeType = 1;
            if (node.nodeNo % 2 == 0 && node.nodeNo < 39) node.loadY = 100;
            // Each node is written back so that the reload picks up the supports and loads.
            db.updateNode(node);
        }
        return reload(truss);
    }

    @Test
    public void thePdfEntryWritesTheReportAndOpensIt() throws Exception {
        TrussObj truss = longTruss();
        TrussActivity editor = openEditor(truss);
        // Drawer entry 5 writes the report and starts a viewer for it.
        editor.onNavigationDrawerItemSelected(5);
        idle();
        Intent view = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File file = new File(view.getData().getPath());
        assertEquals("T1.pdf", file.getName());
        try (PDDocument pdf = Loader.loadPDF(file)) {
            assertTrue(pdf.getNumberOfPages() >= 3);
            // A width of 612 points is US Letter at 72 points per inch.
            assertEquals(612f, pdf.getPage(0).getMediaBox().getWidth(), 0);
        }
    }

    @Test
    public void tablesContinueOnTheNewPage() {
        TrussBridge.setCurTruss(longTruss());
        Pdf pdf = new Pdf(RuntimeEnvironment.getApplication());
        File file = pdf.createPdf();
        assertTrue(file.length() > 0);
        // After writing, the current page number shows that the tables ran past two pages.
        assertTrue(pdf.getCurPage() >= 3);
        // The canvas Pdf draws on must be the current page's canvas.
        assertSame(pdf.getCurPdfPage().getCanvas(), pdf.getCurCanvas());
    }

    @Test
    public void reportRowsHoldEveryHeaderCellInDisplayUnits() {
        startApp();
        TrussObj truss = saveTriangle(10);
        // The analysis runs first so that the reaction and force columns have values.
        new com.evbedor.atrusslite.calculation.TrussCalculation(RuntimeEnvironment.getApplication(), truss).startCalculation();
        truss = reload(truss);
        List<List<String>> nodes = AR.getNodeData(truss), materials = AR.getMaterialData(truss), members = AR.getMemberData(truss);
        assertEquals(3, nodes.size());
        // Rows show display units: node 1's stored reaction of 500 reads 5.00, and blank cells are
        // zero or absent values.
        assertEquals(List.of("1", "0.00", "0.00", "", "", "Yes", "Yes", "0.00", "5.00"), nodes.get(0).subList(0, 9));
        assertEquals(List.of("3", "2.00", "2.00", "", "10.00", "No", "No", "", ""), nodes.get(2).subList(0, 9));
        assertEquals(11, nodes.get(0).size());
        assertEquals(10, materials.get(0).size());
        assertEquals("3", materials.get(0).get(7));
        assertEquals("9.66", materials.get(0).get(8));          // 4 + 2 × 2.83 m
        assertEquals(List.of("1", "1-2", "1.0-mat-1", "4.00", "5.00", "", "4"), members.get(0).subList(0, 7));
        // The rafter from (0, 0) to (2, 2) is √8 = 2.83 m long and carries 5 × √2 = 7.07.
        assertEquals(List.of("2", "1-3", "1.0-mat-1", "2.83", "", "7.07"), members.get(1).subList(0, 6));
        assertEquals(9, members.get(1).size());
    }
}
