/*
 * Flattens the shared Groups and Lights singletons into one ListView: a "Groups" title, each
 * group, a "Lights" title, then each light. Content rows are SwipeLayouts, and the adapter listens
 * to their swipe state so that only one row stays open and taps during a swipe are ignored.
 * Tapping a row's front records its mesh address and name, then calls
 * MainActivity.switchToControl. Edit opens an edit activity with the item's extras, while delete
 * sends mesh commands through MyLightService, removes the item from the database and from its
 * singleton, and refreshes. All position arithmetic reads the singletons' current sizes.
 */
package philips.com.bluetoothlighttwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.activity.EditGroupActivity;
import philips.com.bluetoothlighttwo.activity.EditLightActivity;
import philips.com.bluetoothlighttwo.activity.MainActivity;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.view.SwipeLayout;

public class DeviceListAdapter extends BaseAdapter implements SwipeLayout.OnSwipeChangeListener, View.OnClickListener {
    /*
     * 类关系说明：Adapter中一共有 size()+2项 然后第一项的位置是0，第二项的位置是1，依次在size()+1,size()+2
     * 0            标题Group
     * 1            Group1分组在mesh中的地址
     * 2            Group2分组在mesh中的地址
     *   .          .
     *   .          .
     * size()+1     标题Light
     * size()+2     Light1/mesh中的地址
     * size()+3     Light2/mesh中的地址
     *  .           .
     *  .           .
     */
    public static final int ITEM_TITLE = 0;
    /**
     * View type ids; they must stay below getViewTypeCount, which is 2.
     */
    public static final int ITEM_CONTENT = 1;
    /**
     * True from onStartOpen or onStartClose until onOpen or onClose.
     */
    private boolean isSwiping = false;
    private Context context;

    public SwipeLayout getPreSwipeLayout() {
        return preSwipeLayout;
    }

    /**
     * The row that most recently started opening; it is closed when another row starts opening.
     */
    private SwipeLayout preSwipeLayout;
    /**
     * Set only when a content row's front is tapped while closed; read through the getter.
     */
    private int selectMeshaddress;

    public int getSelectMeshaddress() {
        return selectMeshaddress;
    }

    public String getSelectName() {
        return selectName;
    }

    private String selectName;

    /**
     * The context must be a MainActivity, because the front-tap handler casts it to one.
     */
    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Two extra rows for the titles, for example 3 groups and 4 lights give 9 rows.
        return Groups.getInstance().size() + Lights.getInstance().size() + 2;
    }


    @Override
    public Object getItem(int i) {
        // With 3 groups: position 0 is the title, 1 to 3 are groups 0 to 2, 4 is the "Lights"
        // title, and 5 is light 5-2-3=0.
        if(i == 0) {
            return "Groups";
        } else if(i <= Groups.getInstance().size()) {
            return Groups.getInstance().get(i - 1);
        } else if(i == Groups.getInstance().size() + 1) {
            return "Lights";
        } else {
            return Lights.getInstance().get(i - 2 - Groups.getInstance().size());
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Title rows return their literal title string.
     */
    public String getName(int i) {
        Object object = getItem(i);
        if (object instanceof String)
            return (String) object;
        else if (object instanceof Light) {
            return ((Light) object).name;
        } else {
            return ((Group) object).name;
        }
    }

    /**
     * Title rows yield 0xFF.
     */
    public int getMeshaddress(int i) {
        Object object = getItem(i);
        if (object instanceof String)
            return 0xFF;
        else if (object instanceof Light) {
            return ((Light) object).meshAddress;
        } else {
            return ((Group) object).meshAddress;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows sit at 0 and right after the last group.
        if (position == 0 || position == Groups.getInstance().size() + 1)
            return ITEM_TITLE;
        else
            return ITEM_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports 1, so this gives the 2 types used, which keeps title and content
        // views from being recycled into each other.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if(getItemViewType(position) == ITEM_TITLE) {
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.item_device_list_title, null);
            }
            ((TextView) convertView.findViewById(R.id.textview)).setText(getName(position));
        } else {
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.item_device_list_content, null);
            }
            TextView textViewName = (TextView) convertView.findViewById(R.id.textview);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
            if(getItem(position) instanceof Group) {
                imageView.setImageResource(R.mipmap.group);
                // Groups alternate starting at position 1: position 1 gives 0 and stays
                // transparent, position 2 gives 1 and is shaded.
                if((position-1) % 2 != 0)
                    convertView.setBackgroundColor(0x10000000);
                else
                    convertView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // Lights use their own index for striping, so the first light is always
                // transparent.
                if((position - 2 - Groups.getInstance().size()) % 2 != 0)
                    convertView.setBackgroundColor(0x10000000);
                else
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setImageResource(R.mipmap.light);
            }
            textViewName.setText(getName(position));
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            // The adapter receives every row's swipe events, which is how only one row stays open
            // at a time.
            swipeLayout.setOnSwipeChangeListener(this);
            //位置1项不允许左滑
            if(position == 1)
                swipeLayout.setSwipeEnble(false);
            else
                swipeLayout.setSwipeEnble(true);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_edit);
            // Every bind re-tags the recycled views, so onClick reads the row's current position.
            textView.setTag(position);
            textView.setOnClickListener(this);
            textView = (TextView) convertView.findViewById(R.id.tv_delete);
            textView.setTag(position);
            textView.setOnClickListener(this);
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.layout_front);
            ll.setTag(position);
            ll.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onSwiping(SwipeLayout swipeLayout) {
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
        // Settled in the open state, so taps work again.
        isSwiping = false;
    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
        // Settled in the closed state, so taps work again.
        isSwiping = false;
        // A row that finishes closing after another started opening leaves that one recorded.
        if (preSwipeLayout == swipeLayout) preSwipeLayout = null;
    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
        isSwiping = true;
        //其他的关闭了！
        if (preSwipeLayout != null) preSwipeLayout.close();
        // Recorded after closing the previous row, so this row is never closed by its own start.
        preSwipeLayout = swipeLayout;
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {
        isSwiping = true;
    }

    @Override
    public void onClick(View view) {
        // Each of the three clickable views carries its position as an Integer tag.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.layout_front://点击前景item&dont swipe为选择
                // A tap that lands while a row is still animating is ignored.
                if (isSwiping) return;
                if(getItemViewType(position) == ITEM_CONTENT) {
                    // The front layout's parent is expected to be the SwipeLayout.
                    SwipeLayout swipeLayout = (SwipeLayout)view.getParent();
                    // A tap on a row that is not fully closed only closes it and does not select
                    // it.
                    if (swipeLayout.getStatus() != SwipeLayout.SwipeStatus.CLOSE) {
                        swipeLayout.close();
                    } else {
                        // Stored before the switch so the getters already return the new choice
                        // when switchToControl runs.
                        selectMeshaddress = getMeshaddress(position);
                        selectName = getName(position);
                        ((MainActivity) context).switchToControl();
                        swipeLayout.close();
                    }
                }
                break;
            case R.id.tv_edit:
                if(getItem(position) instanceof Group) {
                    Group group = (Group) getItem(position);
                    int meshaddress = group.meshAddress;
                    String name = group.name;
                    Intent intent = new Intent(context, EditGroupActivity.class);
                    intent.putExtra("meshaddress", meshaddress);
                    intent.putExtra("name", name);
                    context.startActivity(intent);
                } else if (getItem(position) instanceof Light) {
                    Light light = (Light) getItem(position);
                    Intent intent = new Intent(context, EditLightActivity.class);
                    intent.putExtra("macaddress", light.macAddress);
                    intent.putExtra("meshaddress", light.meshAddress);
                    intent.putExtra("name", light.name);
                    context.startActivity(intent);
                }
                break;
            case R.id.tv_delete:
                if(getItem(position) instanceof Group) {
                    Group group = (Group) getItem(position);
                    int meshaddress = group.meshAddress;
                    // The payload is a zero byte followed by the group address in little-endian
                    // order, for example 0x8001 gives {0x00, 0x01, 0x80}.
                    byte[] gpAdrArray = new byte[3];
                    gpAdrArray[0] = 0x00;
                    gpAdrArray[1] = (byte) (0xFF & meshaddress);
                    gpAdrArray[2] = (byte) ((0xFF00 & meshaddress) >> 8);
                    int desAddress = 0;
                    // The same payload is sent to each member light's own mesh address with
                    // command 0xD7.
                    for(int i = 0; i < group.getLights().size(); i++) {
                        desAddress = group.getLights().get(i).meshAddress;
                        MyLightService.Instance().sendCommand((byte) 0xD7, desAddress, gpAdrArray);
                    }
                    // The database first, then the singleton, then a refresh so getCount sees the
                    // smaller size.
                    DBUtils.getInstance(context, "philips.db").deleteGroup(group);
                    Groups.getInstance().remove(group);
                    notifyDataSetChanged();
                } else if (getItem(position) instanceof Light) {
                    // One command, 0xE3 with no payload, goes to the light before its records are
                    // removed.
                    MyLightService.Instance().sendCommand((byte) 0xE3, ((Light) getItem(position)).meshAddress, null);
                    DBUtils.getInstance(context, "philips.db").deleteLight((Light) getItem(position));
                    // getItem still resolves to the same light here, because the singleton is only
                    // changed by this line.
                    Lights.getInstance().remove((Light) getItem(position));
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
