// Stand-in for the PDF viewer library (renderer stand-in, see PDFView).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
