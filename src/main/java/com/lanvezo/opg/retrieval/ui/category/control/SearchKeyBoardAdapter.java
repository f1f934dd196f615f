/*
 * Supplies the keys of an on-screen search keyboard from a fixed array of labels. The first two
 * keys are action keys with a button layout and their own drawables; the rest are letters and
 * digits. Any key click reports the key's label and index to the listener. Binding the key at
 * index 16 requests focus for it.
 */
package com.lanvezo.opg.retrieval.ui.category.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.view.KeyTextView;
import com.lanvezo.ott.retrieval.R;

public class SearchKeyBoardAdapter extends RecyclerView.Adapter {

    /**
     * Returned for positions 0 and 1 only; every other position uses TYPE_KEY_KEYCODE.
     */
    public final int TYPE_KEY_BUTTON = 100;
    public final int TYPE_KEY_KEYCODE = 101;


    public final OnClickKeyListener mListener;
    public final Context mContext;
    /**
     * The array order fixes each key's position: 0 and 1 are the two action labels, 2 to 27 are A
     * to Z, and 28 to 37 are the digits, 38 keys in all.
     */
    public final String[] key = {
            "清空", "退格",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "0"};


    public SearchKeyBoardAdapter(Context context, OnClickKeyListener listener) {
        mContext = context;

        mListener = listener;

    }

    @Override
    public int getItemCount() {
        return key.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((KeyViewHolder) viewHolder).setKey(position, key[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = null;
        // Both layouts must contain a KeyTextView with id key, because KeyViewHolder looks it up
        // in either one.
        if (viewType == TYPE_KEY_KEYCODE) {
            view = layoutInflater.inflate(R.layout.item_key, parent, false);
        }
        if (viewType == TYPE_KEY_BUTTON) {
            view = layoutInflater.inflate(R.layout.item_key_button, parent, false);
        }
        holder = new KeyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if(position<2){
            return TYPE_KEY_BUTTON;
        }else {
            return TYPE_KEY_KEYCODE;
        }
    }

    public interface OnClickKeyListener {
        void onClick(String word, int pos);
    }

    private class KeyViewHolder extends RecyclerView.ViewHolder {

        public final KeyTextView keyView;

        public KeyViewHolder(View itemView) {
            super(itemView);
            keyView = (KeyTextView) itemView.findViewById(R.id.key);
            // Keys are made focusable so remote or keypad navigation can move between them.
            keyView.setFocusable(true);
        }

        public void setKey(final int pos, final String word) {
            keyView.setText(word);
            // Action keys get their own background and focus drawables. The other keys pass 0 as
            // the background value and share one focus drawable.
            if(pos < 2) {
                keyView.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
                keyView.setFocusValue(R.drawable.selected_bg_searchbtn);
            }else {
                keyView.setBackgroundValue(0);
                keyView.setFocusValue(R.drawable.selected_key_bg_searchbtn);
            }
            // Index 16 holds "O". Focus is requested each time that position is bound, so the
            // keyboard starts with focus there.
            if (pos == 16) {
                keyView.requestFocus();
            }
            // The listener is replaced on each bind with the current label and index. mListener is
            // not null-checked, so the constructor needs a non-null listener for clicks to work.
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(word, pos);
                }
            });
        }
    }

}
