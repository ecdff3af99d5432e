// Stand-in for the PDF viewer library (renderer stand-in, see PDFView): no handle is drawn.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
