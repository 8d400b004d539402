package philips.com.bluetoothlighttwo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter with a header view. Adapter position 0 is the header; the rows after it
 * are numbered by realPosition from 0. Row 0 gets no data (the subclass shows its title row
 * there) and row k shows track k - 1 of the list. T is not used by this class.
 */
public abstract class MusicBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private List<Map<String, Object>> mDatas = new ArrayList<>();
    private View mHeaderView;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Keeps the given list itself, so a caller that changes it later only needs
     * notifyDataSetChanged.
     */
    public void addDatas(List<Map<String, Object>> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final int realPosition = mHeaderView == null ? position : position - 1;
        final Map<String, Object> data = realPosition == 0 ? null : mDatas.get(realPosition - 1);
        onBind(holder, realPosition, data);
        if (realPosition == 0) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(realPosition - 1, data);
                }
            }
        });
    }

    /**
     * The header, the title row, then one row per track.
     */
    @Override
    public int getItemCount() {
        int count = mDatas.size() + 1;
        return mHeaderView == null ? count : count + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * data is null for realPosition 0, otherwise the track at realPosition - 1.
     */
    public abstract void onBind(RecyclerView.ViewHolder holder, int realPosition, Map data);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        /**
         * pos is the track's index in the list.
         */
        void onItemClick(int pos, Map music);
    }
}
