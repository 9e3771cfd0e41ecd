/*
 * Chains several pageables into one page sequence. Every page of an appended pageable gets its own
 * outer index, and each call maps that index back to its pageable and inner index before
 * delegating.
 */
package ch.garrimex.tools.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Pageable that prints other pageables.
 */
public class PageableComposite implements Pageable, Printable {

    /**
     * Maps each outer page index to the info of the pageable that owns it; all pages of one
     * pageable share one info object.
     */
    private Map<Integer, PageableInfo> m_pageableInfos = new HashMap<Integer, PageableInfo>();

    public PageableComposite() {

    }

    public void appendPageable(Pageable pageable) {
        // The page count of the appended pageable is read once here, so pages it gains later are
        // not added.
        int precedingPages = getNumberOfPages();
        int additionalPages = pageable.getNumberOfPages();
        PageableInfo pageableInfo = new PageableInfo();
        pageableInfo.m_pageable = pageable;
        pageableInfo.m_precedingPages = precedingPages;
        // Appending a 3-page pageable and then a 2-page one maps indexes 0 to 2 to the first (0
        // preceding) and 3 to 4 to the second (3 preceding); a pageable with no pages adds
        // nothing.
        for (int pageIndex = precedingPages; pageIndex < precedingPages + additionalPages; pageIndex++) {
            m_pageableInfos.put(pageIndex, pageableInfo);
        }
    }

    @Override
    public int getNumberOfPages() {
        return m_pageableInfos.size();
    }

    @Override
    public PageFormat getPageFormat(int outerPageIndex) throws IndexOutOfBoundsException {
        PageableInfo pageableInfo = safeGetPageableInfo(outerPageIndex);
        // For example, outer index 4 with 3 preceding pages gives inner index 1.
        int innerPageIndex = outerPageIndex - pageableInfo.m_precedingPages;
        PageFormat pageFormat = pageableInfo.m_pageable.getPageFormat(innerPageIndex);
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int outerPageIndex) throws IndexOutOfBoundsException {
        // Only checks the index; the returned printable is this object, so printing goes through
        // print below.
        safeGetPageableInfo(outerPageIndex);
        return this;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int outerPageIndex) throws PrinterException {
        PageableInfo pageableInfo = safeGetPageableInfo(outerPageIndex);
        int innerPageIndex = outerPageIndex - pageableInfo.m_precedingPages;
        Printable printable = pageableInfo.m_pageable.getPrintable(innerPageIndex);
        return printable.print(graphics, pageFormat, innerPageIndex);
    }

    private PageableInfo safeGetPageableInfo(int outerPageIndex) {
        PageableInfo pageableInfo = m_pageableInfos.get(outerPageIndex);
        if (pageableInfo == null) {
            // Any index without an entry, negative or too large, throws instead of returning
            // NO_SUCH_PAGE.
            throw new IndexOutOfBoundsException("" + outerPageIndex);
        }
        return pageableInfo;
    }

    private class PageableInfo {

        private Pageable m_pageable;

        private int m_precedingPages;

    }

}
