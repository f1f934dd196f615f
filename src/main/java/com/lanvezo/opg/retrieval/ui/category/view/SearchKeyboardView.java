/*
 * Linear layout that inflates the search bar layout into itself and fills its tip text from an
 * HTML string. The colour for one span is read from string resources. Only the two-argument
 * constructor adds this content, and the one-argument constructor leaves the layout empty.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.retrieval.R;

public class SearchKeyboardView extends LinearLayout {

    public EditText mSearchKey;

    public SearchKeyboardView(Context context) {
        super(context, null);
    }

    public SearchKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        addKeyboard();
    }

    private void addKeyboard() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null parent drops the root's XML layout params, so addView applies
        // default ones.
        final View root = inflater.inflate(R.layout.item_searchbar, null);
        TextView tip = root.findViewById(R.id.text_search_tips);
        // The colour resource string replaces %s inside the font tag, and Html.fromHtml turns that
        // tag into a coloured span.
        String textTip = String.format("\u5b57\u6bcd\u533a\u6309<font color=\"%s\">\u8fd4\u56de\u952e</font>\u4e5f\u53ef\u4ee5\u6e05\u7a7a", getResources().getString(R.string.search_back_tips_color_value));
        tip.setText(Html.fromHtml(textTip));
        addView(root);
    }


}
