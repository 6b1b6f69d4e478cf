// Host stand-in: android.graphics.pdf.PdfDocument has no native part under Robolectric, so this
// shadow keeps each page as a canvas on a bitmap and writes the finished pages as a real PDF
// through Apache PDFBox. Registered for every run in src/test/resources/robolectric.properties.
package com.evbedor.atrusslite.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /** Pixels per PDF point, so that small text stays readable in the page images. */
    private static final int DENSITY = 2;

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private PdfDocument.Page currentPage;
    private Bitmap currentBitmap;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (currentPage != null) throw new IllegalStateException("current page not finished!");
        // Each page is drawn into a white bitmap at twice its size in pixels (a 612 by 792 page
        // gives 1224 by 1584), so the written PDF holds one raster image per page, unlike
        // Android's PdfDocument, which records the drawing as vector content.
        currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth() * DENSITY,
                pageInfo.getPageHeight() * DENSITY, Bitmap.Config.ARGB_8888);
        currentBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(currentBitmap);
        canvas.scale(DENSITY, DENSITY);
        currentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (page == null || page != currentPage) throw new IllegalStateException("invalid page");
        bitmaps.add(currentBitmap);
        pages.add(page.getInfo());
        currentPage = null;
        currentBitmap = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);
                PdfDocument.PageInfo info = pages.get(i);
                PDPage page = new PDPage(new PDRectangle(info.getPageWidth(), info.getPageHeight()));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // Drawing the image at the page's size in points shrinks it back by DENSITY,
                    // so each PDF page keeps the size the caller asked for.
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0,
                            info.getPageWidth(), info.getPageHeight());
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
    }
}
