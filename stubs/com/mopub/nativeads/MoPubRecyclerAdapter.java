// Stand-in for the MoPub SDK class MoPubRecyclerAdapter; serves no ads. It shows the wrapped
// adapter's items unchanged and passes on the wrapped adapter's change notifications.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Unlike the real SDK adapter, loadAds, refreshAds and clearAds do nothing, isAd is always false,
 * and the positioning argument is ignored, so positions match the wrapped adapter one to one and
 * no ads are inserted; destroy only detaches the observer.
 */
public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private RecyclerView.AdapterDataObserver observer;

    @SuppressWarnings("unchecked")
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter<?> wrapped,
                                MoPubNativeAdPositioning positioning) {
        this.wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) wrapped;
        setHasStableIds(wrapped.hasStableIds());
        observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (count == 1) {
                    notifyItemMoved(from, to);
                } else {
                    notifyDataSetChanged();
                }
            }
        };
        wrapped.registerAdapterDataObserver(observer);
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
    }

    public void loadAds(String adUnitId) {
    }

    public void refreshAds(String adUnitId) {
    }

    public void clearAds() {
    }

    public boolean isAd(int position) {
        return false;
    }

    public void destroy() {
        if (observer != null) {
            wrapped.unregisterAdapterDataObserver(observer);
            observer = null;
        }
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }
}
