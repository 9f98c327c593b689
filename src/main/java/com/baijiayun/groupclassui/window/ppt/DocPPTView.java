/*
 * Filters the room-wide page list down to one document's pages before the base view sees it, and
 * keeps the full list to translate room-wide page numbers. setMaxPage and updatePage both map
 * their index through ownIndex, and updatePage ignores page changes that land on other documents
 * or fall outside the list.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's documents narrowed to one of them (a board window shows one document; the
 * blackboard is document "0"): the room's page changes turn it only when they are on that
 * document.
 */
public class DocPPTView extends PPTView {
    private final String docId;
    private List<LPDocListViewModel.DocModel> allPages = new ArrayList<>();

    public DocPPTView(Context context, String docId) {
        super(context);
        this.docId = docId;
    }

    @Override
    public void initDocList(List<LPDocListViewModel.DocModel> docModels) {
        // The full list is kept for mapping indexes; a null list counts as empty.
        allPages = docModels == null ? new ArrayList<>() : docModels;
        List<LPDocListViewModel.DocModel> own = new ArrayList<>();
        for (LPDocListViewModel.DocModel doc : allPages) {
            if (TextUtils.equals(doc.docId, docId)) {
                own.add(doc);
            }
        }
        super.initDocList(own);
    }

    @Override
    public void setMaxPage(int maxPage) {
        super.setMaxPage(ownIndex(maxPage));
    }

    @Override
    public void updatePage(int page, boolean animation, boolean isAllowDrag) {
        if (page >= 0 && page < allPages.size() && TextUtils.equals(allPages.get(page).docId, docId)) {
            super.updatePage(ownIndex(page), animation, isAllowDrag);
        }
    }

    /** The room-wide page index as an index of this document's pages. */
    private int ownIndex(int page) {
        // Counts this document's pages up to and including page, minus one. Example: pages [A, 0,
        // A, 0] with docId "0" and page 3 give 1; no match gives -1, which is clamped to 0.
        int index = -1;
        for (int i = 0; i < allPages.size() && i <= page; i++) {
            if (TextUtils.equals(allPages.get(i).docId, docId)) {
                index++;
            }
        }
        return Math.max(index, 0);
    }
}
