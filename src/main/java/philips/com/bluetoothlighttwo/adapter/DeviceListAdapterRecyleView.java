/*
 * Feeds a RecyclerView with a two-section device list: a groups title row, one row per group from
 * Groups, a lights title row, then one row per entry of dbLightList. getItem, getItemViewType and
 * getName all map a flat position onto these sections, so with G groups a light at position p is
 * dbLightList index p - 2 - G. Tapping a row records its mesh address and name and asks the
 * hosting MainActivity to switch to control. The swipe-menu buttons open an edit screen, or delete
 * a group or light from the mesh service, the database and the in-memory lists. The context must
 * be a MainActivity because onClick casts it.
 */
package philips.com.bluetoothlighttwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.MyLightApplication;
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
import philips.com.bluetoothlighttwo.view.SwipeMenuView;
import philips.com.bluetoothlighttwo.view.XQProgressDialogSimple;

/**
 * The adapter is the click listener for each row's front layout and for its edit and delete
 * buttons; each of these views carries its adapter position as a tag, which onClick reads to find
 * the item.
 */
public class DeviceListAdapterRecyleView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final int ITEM_TITLE = 0;
    public static final int ITEM_CONTENT = 1;
    private Context context;

    /**
     * Holds the selected mesh address; 0xff | (0xff << 8) = 0xffff goes with the all-devices name
     * as the default, and the selection returns to it after the selected item is deleted.
     */
    private int selectMeshaddress;
    /**
     * Fallback name returned by getSelectName when the selected address matches neither a group
     * nor a live light.
     */
    private String selectName;

    private XQProgressDialogSimple delSimple;
    /**
     * Holds the light rows in display order: database lights first, then any lights from Lights
     * that were not yet stored.
     */
    private List<Light> dbLightList;


    public int getSelectMeshaddress() {
        return selectMeshaddress;
    }

    /**
     * Clears the list and adds one Light for each mesh address stored in the database, with its
     * stored name. It then walks Lights and appends and persists each light whose address is not
     * already listed, so no address appears twice. The adapter is not notified, so callers refresh
     * the view themselves.
     */
    public void resetLight() {
        dbLightList.clear();
        List<Integer> dbList = DBUtils.getInstance(context, "philips.db").getAllLightMeshAddress();
        if (dbList.size() > 0) {
            for (int i = 0; i < dbList.size(); i++) {
                Light b = new Light();
                b.meshAddress = dbList.get(i);
                b.name = DBUtils.getInstance(context, "philips.db").getLightNameByMeshAddress(b.meshAddress);
                dbLightList.add(b);
            }
        }

        // Example: the database holds addresses 1 and 2 and Lights holds 2 and 5; the list becomes
        // 1, 2, 5 and only 5 is written to the database.
        for (int i = 0; i < Lights.getInstance().size(); i++) {
            Light b = Lights.getInstance().get(i);
            boolean stored = false;
            for (int j = 0; j < dbLightList.size(); j++) {
                Light a = dbLightList.get(j);
                if (a.meshAddress == b.meshAddress) {
                    stored = true;
                    break;
                }
            }

            if (!stored) {
                dbLightList.add(b);
                DBUtils.getInstance(context, "philips.db").addLight(b);
            }
        }
    }

    //获取当前条目
    public String getSelectName() {
        // Prefers the current name of a group, then of a live light, with that address, so a
        // rename shows without a new selection.
        if (Groups.getInstance().getByMeshAddress(selectMeshaddress) != null) {
            return Groups.getInstance().getByMeshAddress(selectMeshaddress).name;
        }

        if (Lights.getInstance().getByMeshAddress(selectMeshaddress) != null) {
            return Lights.getInstance().getByMeshAddress(selectMeshaddress).name;
        }

        return selectName;
    }

    public DeviceListAdapterRecyleView(Context context) {
        if (dbLightList == null)
            dbLightList = new ArrayList<Light>();
        this.context = context;
        selectName = context.getString(R.string.all_devices);
        selectMeshaddress = 0xff | (0xff << 8);

        delSimple = new XQProgressDialogSimple(context);
        delSimple.isTouchPass = false;
        delSimple.setMessage("");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TITLE) {
            holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_device_list_title, parent, false));
        } else if (viewType == ITEM_CONTENT) {
            holder = new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.item_device_list_content, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Title rows only show a section label; content rows get an icon, colour, stripe, swipe
        // state and tagged click targets.
        if (getItemViewType(position) == ITEM_TITLE) {
            TextView textView = holder.itemView.findViewById(R.id.textview);
            textView.setText(getName(position));
        } else {
            TextView textView = holder.itemView.findViewById(R.id.textview);
            ImageView imageView = holder.itemView.findViewById(R.id.imageview);

            if (getItem(position) instanceof Group) {
                textView.setTextColor(0xffffffff);
                imageView.setImageResource(R.mipmap.group);
                // Groups start at position 1, so position - 1 is the group index; odd indexes get
                // the faint dark background that stripes the rows.
                if ((position - 1) % 2 != 0) {
                    holder.itemView.setBackgroundColor(0x10000000);
                } else {
                    holder.itemView.setBackgroundColor(0x00000000);
                }

                textView.setText(getName(position));
            } else {
                // Lights are striped the same way, using their index into dbLightList.
                if ((position - 2 - Groups.getInstance().size()) % 2 != 0) {
                    holder.itemView.setBackgroundColor(0x10000000);
                } else {
                    holder.itemView.setBackgroundColor(0x00000000);
                }

                // A light counts as online when its mesh address is in Lights; it is then drawn
                // green with the online suffix, otherwise with the plain icon and the offline
                // suffix. Example: with 2 groups, position 5 is light index 1.
                boolean online = false;
                for (int i = 0; i < Lights.getInstance().size(); i++) {
                    Light a = dbLightList.get(position - 2 - Groups.getInstance().size());
                    Light b = Lights.getInstance().get(i);
                    if (a.meshAddress == b.meshAddress) {
                        textView.setTextColor(0xff00ff00);
                        textView.setText(getName(position) + "(" + context.getString(R.string.online) + ")");
                        imageView.setImageResource(R.mipmap.light_on_green);
                        online = true;
                        break;
                    }
                }
                if (!online) {
                    imageView.setImageResource(R.mipmap.light);
                    textView.setTextColor(0xffffffff);
                    textView.setText(getName(position) + "(" + context.getString(R.string.offline) + ")");
                }
            }

            SwipeMenuView swipeMenuView = holder.itemView.findViewById(R.id.swipemenuview);
            swipeMenuView.setIos(false);
            // Position 1 is the first group row when any group exists; its swipe menu is turned
            // off.
            if (position == 1) {
                swipeMenuView.setSwipeEnable(false);
            } else {
                swipeMenuView.setSwipeEnable(true);
            }


            TextView tvEdit = holder.itemView.findViewById(R.id.tv_edit);
            // Tags are reset on every bind because positions shift after deletions, and onClick
            // relies on them.
            tvEdit.setTag(position);
            tvEdit.setOnClickListener(this);

            TextView tvDelete = holder.itemView.findViewById(R.id.tv_delete);
            tvDelete.setTag(position);
            tvDelete.setOnClickListener(this);

            LinearLayout layoutFront = holder.itemView.findViewById(R.id.layout_front);
            // Records the press x in the shared downX field. On release it consumes the event when
            // the finger moved more than 10 pixels horizontally, so a swipe does not also fire the
            // row click.
            layoutFront.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // a horizontal drag is a swipe, so the click is consumed
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        float upX = event.getX();
                        if (Math.abs(upX - downX) > 10) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            layoutFront.setTag(position);
            layoutFront.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Counts two title rows plus every group and every listed light; 3 groups and 4 lights
        // give 9.
        return Groups.getInstance().size() + dbLightList.size() + 2;
    }

    public String getName(int position) {
        Object item = getItem(position);
        if (item instanceof String)
            return (String) item;
        else if (item instanceof Light) {
            return ((Light) item).name;
        } else {
            return ((Group) item).name;
        }
    }

    /**
     * Title rows yield 0xff; content rows yield the item's own mesh address.
     */
    public int getMeshaddress(int position) {
        Object item = getItem(position);
        if (item instanceof String)
            return 0xff;
        else if (item instanceof Light) {
            return ((Light) item).meshAddress;
        } else {
            return ((Group) item).meshAddress;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The two title positions are 0 and G + 1, where G is the current group count.
        if (position == 0 || position == (Groups.getInstance().size() + 1))
            return ITEM_TITLE;
        else
            return ITEM_CONTENT;
    }

    /**
     * Returns the label string for title rows, a Group for positions 1 to G, and a Light past G +
     * 1; positions beyond the light list yield null.
     */
    public Object getItem(int position) {
        if (position == 0) {
            return MyLightApplication.getInstance().getResources().getString(R.string.group);
        } else if (position <= Groups.getInstance().size()) {
            return Groups.getInstance().get(position - 1);
        } else if (position == Groups.getInstance().size() + 1) {
            return MyLightApplication.getInstance().getResources().getString(R.string.light);
        }
        if ((position - 2 - Groups.getInstance().size()) > dbLightList.size() - 1) {
            return null;
        }
        return dbLightList.get(position - 2 - Groups.getInstance().size());
    }

    private float downX;

    @Override
    public void onClick(View v) {
        // Each clickable view was given its position as an Integer tag in onBindViewHolder.
        int position = (int) v.getTag();
        MainActivity activity = (MainActivity) context;
        switch (v.getId()) {
            case R.id.layout_front:
                if (getItemViewType(position) == ITEM_CONTENT) {
                    // Content rows up to G + 1 are groups and can always be selected; a light row
                    // is selected only when its address is in Lights, so taps on offline lights
                    // are ignored.
                    if (position <= Groups.getInstance().size() + 1) {
                        selectMeshaddress = getMeshaddress(position);
                        selectName = getName(position);

                        activity.switchToControl();
                    } else {
                        for (int i = 0; i < Lights.getInstance().size(); i++) {
                            if (Lights.getInstance().get(i).meshAddress == getMeshaddress(position)) {
                                selectMeshaddress = getMeshaddress(position);
                                selectName = getName(position);

                                activity.switchToControl();
                                break;
                            }
                        }
                    }
                }
                break;
            case R.id.tv_edit:
                if (getItem(position) instanceof Group) {
                    Group group = (Group) getItem(position);
                    int meshAddress = group.meshAddress;
                    String name = group.name;
                    Intent i = new Intent(context, EditGroupActivity.class);
                    i.putExtra("meshaddress", meshAddress);
                    i.putExtra("name", name);
                    context.startActivity(i);
                } else if (getItem(position) instanceof Light) {
                    Light light = (Light) getItem(position);
                    Intent i = new Intent(context, EditLightActivity.class);
                    i.putExtra("meshaddress", light.meshAddress);
                    i.putExtra("name", light.name);
                    context.startActivity(i);
                }
                // The edit button is expected to sit two levels below its SwipeMenuView; the menu
                // is closed after the edit screen starts.
                SwipeMenuView swipeMenuView = (SwipeMenuView) v.getParent().getParent();
                swipeMenuView.smoothClose();
                break;
            case R.id.tv_delete:
                if (getItem(position) instanceof Group) {
                    Group group = (Group) getItem(position);
                    // Deleting the selected item first resets the selection to all devices and has
                    // the activity refresh its address and title.
                    if (selectMeshaddress == group.meshAddress) {
                        selectMeshaddress = 0xff | (0xff << 8);
                        selectName = context.getResources().getString(R.string.all_devices);

                        activity.updateMeshaddress();
                        activity.updateTitle();
                    }
                    int meshAddress = group.meshAddress;
                    // Builds a three-byte payload: a zero byte, then the group address low byte
                    // and high byte; for address 0x8001 this is 00 01 80.
                    byte[] data = new byte[]{0x00, (byte) (meshAddress & 0xff), (byte) ((meshAddress >> 8) & 0xff)};

                    //删除这个分组的所有灯
                    List<Integer> lights = DBUtils.getInstance(context, "philips.db").getLightMeshAddressFromGroup(meshAddress);
                    // Sends opcode 0xd7 with that payload to each light the database lists for the
                    // group, before the group is deleted from the database.
                    for (int i = 0; i < lights.size(); i++) {
                        int adr = lights.get(i);
                        MyLightService.Instance().sendCommand((byte) 0xd7, adr, data);
                    }

                    //更新数据库
                    DBUtils.getInstance(context, "philips.db").deleteGroup(group);
                    Groups.getInstance().remove(group);
                    // Every row after the removed one shifts, so all rows are rebound to refresh
                    // their position tags and stripes.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(0, Groups.getInstance().size() + dbLightList.size() + 2);
                } else if (getItem(position) instanceof Light) {
                    if (selectMeshaddress == ((Light) getItem(position)).meshAddress) {
                        selectMeshaddress = 0xff | (0xff << 8);
                        selectName = context.getResources().getString(R.string.all_devices);
                        activity.updateMeshaddress();
                        activity.updateTitle();
                    }
                    // The light's address receives opcode 0xe3 with no payload before the local
                    // lists change.
                    int adr = ((Light) getItem(position)).meshAddress;
                    //删除设备
                    MyLightService.Instance().sendCommand((byte) 0xe3, adr, null);

                    //更新数据库
                    Light light = (Light) getItem(position);
                    // The light is read before this removal because getItem indexes into
                    // dbLightList; the same index p - 2 - G is removed.
                    dbLightList.remove(position - 2 - Groups.getInstance().size());
                    DBUtils.getInstance(context, "philips.db").deleteLight(light);
                    Lights.getInstance().remove(light);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(0, Groups.getInstance().size() + dbLightList.size() + 2);
                }
                break;
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {
        public DeviceHolder(View itemView) {
            super(itemView);
        }
    }
}
