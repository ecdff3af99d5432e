// Stand-in for the PDF viewer library (a native renderer): the file is opened with Apache PDFBox
// to count its pages, nothing is drawn. A tap moves to the next page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFView extends View {
    private int currentPage;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /**
         * Ignored in this stub, as are scrollHandle and spacing below; the library applies each of
         * these settings to the rendered pages.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        /**
         * The listener is dropped in this stub, so page errors are never reported to it.
         */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public void load() {
            try (PDDocument document = PDDocument.load(file)) {
                pageCount = document.getNumberOfPages();
            } catch (Exception e) {
                pageCount = 0;
                if (onError != null) {
                    onError.onError(e);
                }
                return;
            }
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            setOnClickListener(v -> {
                if (currentPage + 1 < pageCount) {
                    currentPage++;
                    pageChanged();
                }
            });
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
            pageChanged();
        }

        private void pageChanged() {
            if (onPageChange != null) {
                onPageChange.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
