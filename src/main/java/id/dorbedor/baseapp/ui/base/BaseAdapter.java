package id.dorbedor.baseapp.ui.base;

import java.util.ArrayList;

import app.ui.base.BaseListAdapter;
import app.ui.base.BaseViewHolder;

/**
 * BaseListAdapter under the names its adapters use for the layout and the view type of an item.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder<? super T>> extends BaseListAdapter<T, VH> {

    private final ArrayList<T> items;

    public BaseAdapter(ArrayList<T> data) {
        super(data);
        // getItems returns this exact list that was passed in, not a copy.
        items = data;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public abstract int getItemResourceLayout(int viewType);

    public abstract int getItemViewTypeCustomMessage(T data, int position);

    @Override
    public int getLayoutResId(int viewType) {
        // Both overrides only forward, so subclasses implement just the two abstract methods.
        return getItemResourceLayout(viewType);
    }

    @Override
    public int getItemType(T item, int position) {
        return getItemViewTypeCustomMessage(item, position);
    }
}
