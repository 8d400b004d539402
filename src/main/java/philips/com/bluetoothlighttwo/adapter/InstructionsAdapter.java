/*
 * Supplies a list of drawable resource ids to an AdapterView and shows each one as an image sized
 * from the screen width.
 */
package philips.com.bluetoothlighttwo.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import philips.com.bluetoothlighttwo.R;

public class InstructionsAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> sourceData;

    public InstructionsAdapter(List<Integer> sourceData, Context context) {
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
        // The recycled convertView is not reused; a new item layout is inflated on every call.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_instructions, parent, false);
        ImageView iv = convertView.findViewById(R.id.instructions_iv);

        //先获取屏幕的宽度作为支架的最大宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The image gets this full width with wrapped height, plus fixed pixel margins of 100 left
        // and right, 50 top and 100 bottom, not scaled by density.
        int screenWidth = dm.widthPixels;
        //再使用LayoutParams给ImageView动态设置宽度
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(100, 50, 100, 100);//为资源图片与支架之间设置了间距，数值可能不准确
        iv.setLayoutParams(lp);
        iv.setImageResource(sourceData.get(position));
        //同时还要设置ImageView的最大宽度不能超过屏幕的宽度
        iv.setMaxWidth(screenWidth);
        // Caps the height at ten times the screen width, for example 10800 px on a screen 1080 px
        // wide.
        iv.setMaxHeight(screenWidth * 10);

        return convertView;
    }

}
