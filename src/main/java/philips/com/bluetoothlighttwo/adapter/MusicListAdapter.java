package philips.com.bluetoothlighttwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.MusicListBean;

/**
 * Rows of track titles with a check box. The box shows the ListView's checked state of the row;
 * it takes no touches itself, so a tap on the row reaches the ListView.
 */
public class MusicListAdapter extends BaseAdapter {

    private List<MusicListBean> sourceData;
    private Context context;

    public MusicListAdapter(List<MusicListBean> sourceData, Context context) {
        this.sourceData = sourceData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sourceData.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.music_list_item_title);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.music_list_item_ck);
        title.setText(sourceData.get(position).title);
        // Set on every bind, so a recycled row never shows the previous row's state.
        checkBox.setChecked(((ListView) parent).isItemChecked(position));
        return convertView;
    }
}
