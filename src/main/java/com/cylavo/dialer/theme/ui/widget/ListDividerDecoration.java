package com.cylavo.dialer.theme.ui.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A divider between the rows of a list.
 */
public final class ListDividerDecoration extends DividerItemDecoration {
    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
