/*
 * Selects what Pdf.onDraw renders; only DATA draws anything.
 */
package com.evbedor.atrusslite.pdf

enum class PdfMode{
    DATA, NODE, MEMBER
}
