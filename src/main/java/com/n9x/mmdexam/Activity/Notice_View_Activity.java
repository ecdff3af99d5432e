package com.n9x.mmdexam.Activity;

/**
 * Shows a notice file; it takes the same extras as the book viewer and behaves as it does.
 */
public class Notice_View_Activity extends Pdf_View_Activity {
}
