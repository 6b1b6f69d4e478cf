/*
 * Renders the current truss's node, material and member tables onto US Letter pages of an Android
 * PdfDocument and saves the result as a file. createPdf opens the first page and calls View.draw,
 * which reaches onDraw and, in DATA mode, trussData; trussData stacks three tables down the page
 * through drawTable. drawTable measures the columns with setColumnWidth, draws headings with
 * drawHeader, and calls createNewPage when rows pass the bottom limit. createNewPage finishes the
 * open page and draws a fresh border and page number. The methods share state in fields:
 * curPdfPage, curCanvas, curPage, lineH, tableWidth and the text size left on paint.
 */
package com.evbedor.atrusslite.pdf

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.util.Log
import android.view.View
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.AR
import com.evbedor.atrusslite.utils.TrussBridge
import java.io.File
import java.io.FileOutputStream

/**
 * Extends View so that draw() on a page canvas dispatches to onDraw.
 */
class Pdf(context: Context?): View(context) {

    var curCanvas: Canvas?  = null
    var curPdfPage: PdfDocument.Page? = null
    /**
     * createNewPage pre-increments this, so the first page is numbered 1, and that number is
     * printed in the footer.
     */
    var curPage: Int = 0
    var curMode: PdfMode = PdfMode.DATA
    private val pageWidth: Int = 612 // Portrait in Pixels (US Letter Size)
    private val pageHeight: Int = 792
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintText: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val margin: Float = 12f
    private val gap: Int = 5                                            // Gap between columns
    /**
     * Only grows: setColumnWidth keeps the maximum text height across every table measured so far
     * and never resets it.
     */
    private var lineH: Int = 0                                           // Table row height
    /**
     * Overwritten by each setColumnWidth call and read by drawHeader to size the heading band.
     */
    private var tableWidth: Int = 0

    /**
     * Read once at construction, so later changes to the bridge's current truss are not picked up.
     */
    var curTruss: TrussObj = TrussBridge.getCurTruss()
    /**
     * Closed at the end of createPdf.
     */
    var pdf: PdfDocument = PdfDocument()

    /**
     * Draws the first page through onDraw, writes trussName.pdf to the external files dir,
     * replacing any file of that name, then closes the document. On a write error the file is
     * deleted, so the caller finds none.
     */
    fun createPdf(): File{
        // Must be DATA before draw, because onDraw renders nothing in any other mode.
        this.curMode = PdfMode.DATA
        createNewPage(pdf)
        curCanvas = curPdfPage!!.canvas
        // trussData may start further pages, so afterwards curPdfPage can be a later page than the
        // one opened above.
        draw(curCanvas)

        // Finishes whichever page drawTable left open, which is the last one.
        pdf.finishPage(curPdfPage!!)
        val file = File(context.getExternalFilesDir(null),  curTruss.trussName + ".pdf")
        try{
            FileOutputStream(file).use { stream ->
                pdf.writeTo(stream)
                stream.flush()
            }
        }catch (ex: Exception){
            Log.e("TrussPdf", ex.toString() )
            file.delete()
        }
        // Runs after both success and failure.
        pdf.close()
        return file
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // NODE and MEMBER fall into the empty branch.
        when(curMode){
            PdfMode.DATA -> {   trussData(canvas!!)    }
            else -> {}
        }
    }

    private fun trussData(cv: Canvas){
        val unitX = curTruss.unitX
        val unitDef = curTruss.unitDef
        val unitLoad = curTruss.unitLoad
        val unitReaction = curTruss.unitReaction
        val unitF = curTruss.unitF
        val unitE = curTruss.unitE
        val unitFy = curTruss.unitFy
        val unitA = curTruss.unitA
        val unitI = curTruss.unitI
        val unitR = curTruss.unitR
        // Keeps the text before the first slash, e.g. "kN/m" gives "kN".
        val unitW = curTruss.unitW.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        cv.save()
        var x = 3* margin
        // 4*12+40 = 88, which is 24 below the title band line drawn by pdfBorder at 2*12+40 = 64.
        var y = 4* margin + 40 // Top of the first table, below the page header
        //----------------------------------------------- Nodes
        var headers = listOf("Node", "x-Co.(${unitX})", "y-Co.(${unitX})",
                "x-Load(${unitLoad})", "y-Load(${unitLoad})", "x-Res", "y-Res",
                "Rx(${unitReaction})", "Ry(${unitReaction})", "δx(${unitDef})", "δy(${unitDef})")
        var nodeData = AR.getNodeData(curTruss)
        // Each call returns the y below its table and may have switched pages, so the next table
        // continues on the current canvas.
        y = drawTable(x,  y,  "Nodes", headers, nodeData)
        //----------------------------------------------- Materials
        headers = listOf("Mat.", "Name", "E (${unitE})", "Fy (${unitFy})",
                "A (${unitA})", "I (${unitI})", "r (${unitR})", "Σ Members",
                "Σ Length (${unitX})", "Σ Weight (${unitW})")
        var materialData = AR.getMaterialData(curTruss)
        y = drawTable(x, y,"Materials", headers, materialData)
        //------------------------------------------------ Members
        headers = listOf("Members", "From-To", "Material", "Length (${unitX})",
                "Tension (${unitF})", "Comp. (${unitF})", "KL/r", "Allow. Pa (${unitF})", "Pa > P")
        var memberData = AR.getMemberData(curTruss)
        y = drawTable(x, y, "Members", headers, memberData)
    }

    /**
     * Right-aligns cells and advances 1.2*lineH per row. When y passes 792-48-80 = 664, it closes
     * the vertical lines for this page's part of the table, opens a new page and repeats the title
     * and heading row there.
     */
    private fun drawTable(x0: Float, y0: Float, title: String, headers: List<String>, data: List<List<String>>): Float{
        val columnWidth = setColumnWidth(headers, data)                     // Calculate table size in pixels

        var cv = curCanvas!!
        var x=x0
        var y=y0
        var yTop = y0 // Top of the table on the current page

        y = drawHeader(cv, x0, y0, title, headers, columnWidth)

        paint.strokeWidth = .125f

        for(row in data){
            x= x0
            for((col, text) in row.withIndex()) {
                // x moves to the column's right edge, and the text then ends gap/2 (integer 2)
                // left of it. Example: x0 36, width 30 gives x 71, with the text ending at 69.
                x += (columnWidth[col] + gap)
                val rect = Rect()
                paint.getTextBounds(text, 0, text.length, rect)
                cv.drawText(text, x - gap/2 - rect.width(), y, paint)  // right
            }
            // The underline sits 2 px below the baseline and ends at the right edge of the row's
            // last cell.
            cv.drawLine(x0, y + 2, x, y + 2, paint)
            y += lineH * 1.2f
            if(y > pageHeight - 4*margin - 80f){
                // Steps back to the underline of the last drawn row, so the vertical lines stop
                // there.
                val yv = y + (2- lineH* 1.2f)
                cv.drawLine(x0, yTop+ 1f, x0, yv, paintText) // left vertical line
                var xv = x0
                for(c in columnWidth){
                    xv += c + gap
                    cv.drawLine(xv, yTop+ 1f, xv, yv, paintText)
                }
                createNewPage(pdf)
                cv = curPdfPage!!.canvas
                // Same start position as the first table on a page.
                yTop = 4*margin + 40f
                y = drawHeader(cv, x0, yTop, title, headers, columnWidth)
                paint.strokeWidth = .125f
            }
        }
        y = y + (2- lineH* 1.2f)
        cv.drawLine(x0, yTop+ 1f, x0, y, paintText) // left vertical line
        var xv = x0
        for(c in columnWidth){
            xv += c + gap
            cv.drawLine(xv, yTop+ 1f, xv, y, paintText)
        }
        // Leaves two row heights of space before the next table.
        y += 2* lineH
        return  y
    }

    /**
     * Draws the title at 16 px, moves down 1.25 title heights, then draws a light-gray band
     * outlined in black and centres each heading in its column. It leaves paint at 10 px, the size
     * used for the data rows, and returns the baseline of the first data row.
     */
    private fun drawHeader(cv: Canvas, x0: Float, y0: Float, title: String, headers: List<String>, colWidth: List<Int>): Float{
        var y = y0
        var x = x0
        paint.textSize = 16f
        var rect = Rect()
        paint.getTextBounds(title, 0, title.length, rect)
        cv.drawText(title, x0, y, paint)

        //----------------------------------------------table header row
        y +=(rect.height()* 1.25f) // = Space
        paint.textSize = 10f
        paintText.style = Paint.Style.FILL
        paintText.color = Color.LTGRAY
        // Fill first, so that the black stroke drawn next sits on top.
        cv.drawRect(x0, y - lineH - 2f, x0 + tableWidth, y+ 2f, paintText)
        paintText.color = Color.BLACK
        paintText.style = Paint.Style.STROKE
        cv.drawRect(x0, y - lineH - 2f, x0 + tableWidth, y+ 2f, paintText)
        x= x0
        for((col, text) in headers.withIndex()){
            rect = Rect()
            paint.getTextBounds(text, 0, text.length, rect)
            // Integer division; the centre is offset by gap/2 because each column is followed by a
            // gap.
            cv.drawText(text,  x + (colWidth[col] - rect.width())/2 + gap/2 , y, paint)
            x += (colWidth[col] + gap)
        }
        y += lineH* 1.2f
        return  y
    }

    /**
     * PdfDocument allows only one open page, so the previous page is finished before startPage.
     */
    fun createNewPage(pdf: PdfDocument){
        if (curPdfPage != null) {
            pdf.finishPage(curPdfPage!!)
        }
        val pageInfo: PdfDocument.PageInfo = PdfDocument.PageInfo.Builder(
                pageWidth, pageHeight, ++curPage).create()
        curPdfPage = pdf.startPage(pageInfo)
        val canvas: Canvas = curPdfPage!!.canvas
        curCanvas = canvas
        pdfBorder(canvas)
    }

    /**
     * The column count comes from headers. Each width is the largest header or cell width measured
     * at paint's current text size.
     */
    private fun setColumnWidth(headers: List<String>, data: List<List<String>>): List<Int>{                                    //---- Text size in Pixel
        val columnWidth = mutableListOf<Int>()
        for(h in headers) {
            val rect = Rect()
            paint.getTextBounds(h, 0, h.length, rect)
            columnWidth.add(rect.width())
            lineH = Math.max(lineH, rect.height())
        }
        for(row in data) {
            for((col, v) in row.withIndex()) {
                val rect = Rect()
                paint.getTextBounds(v, 0, v.length, rect)
                columnWidth[col] = Math.max(columnWidth[col], rect.width())
                lineH = Math.max(lineH, rect.height())
            }
        }
        //---- Table width includes the gap after each column
        tableWidth = columnWidth.map{it + gap}.sum()
        return columnWidth
    }

    /**
     * Outer frame at 12 px with a 2 px stroke and inner frame at 24 px with a 1 px stroke. w = 600
     * and h = 780, so the inner frame spans 24 to 588 across and 24 to 768 down.
     */
    private fun pdfBorder(cv: Canvas){
        val w = (pageWidth - margin)
        val h = (pageHeight - margin)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.strokeWidth = 2f
        paint.style = Paint.Style.STROKE
        cv.drawRect(margin, margin, w, h, paint)
        paint.strokeWidth = 1f
        cv.drawRect(2*margin, 2*margin, w  - margin, h  - margin, paint)
        val marginTop = 2*margin + 40  // Bottom of the title band
        cv.drawLine(2*margin, marginTop, w - margin, marginTop , paint)
        val paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        paint2.textSize = 18f
        val header = "Truss: ${curTruss.trussName}"
        // Baseline at 44 plus half the text height, so the title sits about 20 px above the band
        // line.
        cv.drawText(header, 2* margin  + 10, marginTop - 20 + textSize(header, paint2).height()/2, paint2)
        paint2.textSize = 10f
        val pageNum = "-Page $curPage-"
        var text = textSize(pageNum, paint2)
        // Centred on x = 300, one text height above the outer frame's bottom.
        cv.drawText(pageNum, w/2- text.width()/2, h - text.height(), paint2)
    }

    /**
     * Bounds of str at paint's current text size.
     */
    private fun textSize(str: String, paint: Paint): Rect{
        val rect = Rect()
        paint.getTextBounds(str, 0, str.length, rect)
        return  rect
    }
}
