/*
 * RecyclerView adapter that gives each row to the first registered delegate that accepts it and
 * uses that delegate's index as the view type. onCreateViewHolder uses that index to inflate the
 * delegate's layout, wraps the view with createHolder and sets one click listener per holder.
 * Binding looks the delegate up again by the holder's view type. An ItemDelegate gets full binds
 * and non-empty payload binds in its two convert methods, while an ItemViewDelegate always gets a
 * full bind. The data list is the caller's own object, held by reference.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of mixed rows. Each row goes to the first added delegate whose
 * isForViewType accepts it; the view type is that delegate's index. Non-empty payloads go to an
 * ItemDelegate's payload convert, an ItemViewDelegate binds the whole row again.
 */
public class MultiItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    protected final Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private final List<T> datas;
    /** ItemDelegate or ItemViewDelegate, in the order added. */
    private final List<Object> delegates = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MultiItemAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * The order of adding sets both priority and view type: the first delegate added is type 0 and
     * wins over later ones that also match.
     */
    public void addItemDelegate(ItemDelegate delegate) {
        delegates.add(delegate);
    }

    public void addItemDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Makes the holder for an inflated row; subclasses return their own holder type. */
    protected ItemViewHolder createHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        T item = datas.get(position);
        // Example: with delegates [A, B] that both accept a row, the row gets type 0; a row that
        // only B accepts gets type 1.
        for (int i = 0; i < delegates.size(); i++) {
            Object delegate = delegates.get(i);
            // Both kinds of delegate share one list as Object, so each is cast by its runtime
            // type.
            boolean match = delegate instanceof ItemDelegate
                    ? ((ItemDelegate) delegate).isForViewType(item, position)
                    : ((ItemViewDelegate<T>) delegate).isForViewType(item, position);
            if (match) {
                return i;
            }
        }
        // A row that no delegate accepts fails here, before any view is created for it.
        throw new IllegalStateException("No delegate for item at position " + position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is an index produced by getItemViewType; it stays valid because delegates are
        // only ever appended.
        Object delegate = delegates.get(viewType);
        int layoutId = delegate instanceof ItemDelegate
                ? ((ItemDelegate) delegate).getLayoutId() : ((ItemViewDelegate<?>) delegate).getLayoutId();
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the view; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ItemViewHolder holder = createHolder(itemView);
        // Set once per holder, and the position is read at click time, so a recycled holder
        // reports its current row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or a layout is pending; such
                // clicks are dropped.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bind(holder, position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list for a plain rebind; turning it into null sends it to
        // the full convert.
        bind(holder, position, payloads.isEmpty() ? null : payloads);
    }

    @SuppressWarnings("unchecked")
    private void bind(ItemViewHolder holder, int position, List<Object> payloads) {
        // Uses the holder's view type instead of running isForViewType again, so the delegate that
        // binds is the one whose layout built the holder.
        Object delegate = delegates.get(holder.getItemViewType());
        T item = datas.get(position);
        // An ItemViewDelegate has no payload bind, so any payloads are ignored and the whole row
        // is bound.
        if (delegate instanceof ItemDelegate) {
            if (payloads == null) {
                ((ItemDelegate) delegate).convert(holder, item, position);
            } else {
                ((ItemDelegate) delegate).convert(holder, item, position, payloads);
            }
        } else {
            ((ItemViewDelegate<T>) delegate).bind(holder, item, position);
        }
    }

    /**
     * holder is the clicked row's holder, and position is its adapter position at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
