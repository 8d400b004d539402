/*
 * Shows a RecyclerView list whose row 0 is a header with a button that opens MusicListActivity,
 * and whose later rows show the "musicTitle" string from each row's data map. Both kinds of row
 * inflate the same music_item layout, and onBind switches visibility, typeface and text size for
 * each kind. Long-pressing a track row reports its bound position to an optional listener set
 * through setLongClickLisenter.
 */
package philips.com.bluetoothlighttwo.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import philips.com.bluetoothlighttwo.R;

public class MusicAdapter extends MusicBaseAdapter<String>{

    /**
     * Optional callback; while it is null, long presses on track rows are still consumed but
     * reported nowhere.
     */
    private LongClickLisenter longClickLisenter;

    public void setLongClickLisenter(LongClickLisenter longClickLisenter) {
        this.longClickLisenter = longClickLisenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder,final int realPosition, Map data) {
        if (holder instanceof MyHolder) {
            //位置0为导入列表的表头，其余为音乐条目
            // Both kinds share one row view, so each sets all that the other changes.
            if (realPosition == 0){
                ((MyHolder) holder).text.setText(R.string.imported_music);
                // A recycled track row may carry a long-click listener, so the header clears it.
                holder.itemView.setOnLongClickListener(null);
                ((MyHolder) holder).importList.setVisibility(View.VISIBLE);
                ((MyHolder) holder).image.setVisibility(View.GONE);
                ((MyHolder) holder).text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((MyHolder) holder).text.setTextSize(22);
                ((MyHolder) holder).importList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), MusicListActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }else {
                ((MyHolder) holder).importList.setVisibility(View.INVISIBLE);
                ((MyHolder) holder).image.setVisibility(View.VISIBLE);
                ((MyHolder) holder).text.setTypeface(Typeface.DEFAULT);
                ((MyHolder) holder).text.setTextSize(17);
                ((MyHolder) holder).text.setText((String)data.get("musicTitle"));

                // The listener reports the realPosition captured at bind time, not the row's
                // position at the moment of the press.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(longClickLisenter != null){
                            longClickLisenter.LongClickLisenter(realPosition);
                        }
                        // Returns true even without a listener, so the long press is always
                        // consumed.
                        return true;
                    }
                });
            }
        }
    }
    /**
     * Receives the realPosition of a track row; 0 is never reported because the header row has no
     * long-click listener.
     */
    public interface LongClickLisenter {
        /**
         * 长按监听
         * @param pos
         */
        void LongClickLisenter(int pos);
    }

    /**
     * Looks up the row's three views once per inflated row, so rebinding a recycled row does no
     * further lookups.
     */
    class MyHolder extends Holder {
        TextView text;
        ImageView image;
        ImageView importList;
        public MyHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.title_v);
            image = (ImageView) itemView.findViewById(R.id.image);
            importList = (ImageView) itemView.findViewById(R.id.importlist);
        }
    }
}
