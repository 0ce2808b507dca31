/*
 * Stores and restores a list's scroll state in a private shared-preferences file, once for each
 * node level. The state is the first visible position and its top offset. Each key is a fixed
 * prefix followed by the node number, so NODE_CHAPTER (1) is saved under "chapter.list.position1"
 * and "chapter.list.top1".
 */
package com.gartaro.school.mobile.personal.display;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description： 记录 listview position
 */
public class ListViewPosition {

    private static final String NAME = "yd.school.listview";
    private SharedPreferences shares;

    public static final int NODE_CHAPTER = 1;
    public static final int NODE_NODE = 2;
    public static final int NODE_LEAF = 3;

    private static final String LIST_POSITION = "chapter.list.position";
    private static final String LIST_TOP = "chapter.list.top";

    public ListViewPosition(Context context) {
        shares = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public Item getPosition(int node){
        // A level that was never saved reads as position 0 and offset 0, the top of the list.
        int position = shares.getInt(LIST_POSITION + node, 0);
        int top = shares.getInt(LIST_TOP + node, 0);
        return new Item(position, top);
    }

    public void savePosition(Item item, int node) {
        SharedPreferences.Editor editor = shares.edit();
        editor.putInt(LIST_POSITION + node, item.position);
        editor.putInt(LIST_TOP + node, item.top);
        // commit writes synchronously, so a following getPosition sees the new values.
        editor.commit();
    }

    /**
     * Clears every key in the file, dropping the positions of all levels at once.
     */
    public void destroy() {
        SharedPreferences.Editor editor = shares.edit();
        editor.clear();
        editor.commit();
    }

    public static class Item {
        public int position;
        public int top;

        public Item(int p, int t) {
            position = p;
            top = t;
        }
    }
}
