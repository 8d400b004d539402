/*
 * Lets the user rename one light group and choose which lights belong to it. onCreate binds the
 * views, then initData reads the group's mesh address and name from the launching Intent, loads
 * the member addresses from the database into groupLightAddresses and lists every light held by
 * Lights. Ticking a light, either by tapping its row or its checkbox, sends a command to that
 * light through MyLightService, writes the membership change to the database and updates
 * groupLightAddresses, which the adapter reads to draw check marks. Save writes the trimmed name
 * to Groups and the database. Membership changes are stored at the moment of each tick, so Cancel
 * does not undo them.
 */
package philips.com.bluetoothlighttwo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.utils.SmoothCheckBox;

public class EditGroupActivity extends PhilipsActivity implements View.OnClickListener {

    private TextView tv_save;
    private TextView tv_cancel;
    private EditText name;

    private LayoutInflater inflater;
    private DeviceListAdapter adapter;
    private ListView listview;
    private  List<Integer> groupLightAddresses;

    private int meshaddress;
    private String nameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);

        // initView must run first, because initData writes into the name field and sets the
        // adapter on listview.
        initView();
        initData();
    }

    private void initData() {

        // Falls back to 0 when the Intent carries no "meshaddress" extra.
        meshaddress = getIntent().getIntExtra("meshaddress", 0);
        nameStr = getIntent().getStringExtra("name");
        name.setText(nameStr);

        //获取该组内设备的mesh地址
        groupLightAddresses = DBUtils.getInstance(this, "philips.db").getLightMeshAddressFromGroup(meshaddress);

        // getView inflates rows with this inflater and reads groupLightAddresses, so both are set
        // before the adapter is attached.
        inflater = getLayoutInflater();
        adapter = new DeviceListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the Lights singleton directly, through the adapter's
                // getItem.
                Light light = (Light) parent.getAdapter().getItem(position);
                light.selected = !light.selected;
                ((SmoothCheckBox) view.findViewById(R.id.scb)).setChecked(light.selected, true);
                // For a group address of 0x8002 the payload below is {1, 0x02, 0x80}; only the
                // first byte changes between adding and removing.
                int address = light.meshAddress;
                // payload: add(1)/remove(0) flag, then group address low and high byte
                byte[] data = new byte[]{1, (byte) (meshaddress & 0xFF), (byte) ((meshaddress >> 8) & 0xFF)};
                if (light.selected) {//选中情况 开启
                    data[0] = 1;
                    // The command goes to the single light's own mesh address, carrying the group
                    // address in its payload.
                    MyLightService.Instance().sendCommand((byte) 0xD7, address, data);
                    //把这个设备添加到这个组内
                    DBUtils.getInstance(EditGroupActivity.this, "philips.db").addLight2Group(meshaddress, light.meshAddress);
                    groupLightAddresses.add(light.meshAddress);
                } else {//反选  关闭
                    data[0] = 0;
                    MyLightService.Instance().sendCommand((byte) 0xD7, address, data);
                    //将这个灯从该组内删除
                    DBUtils.getInstance(EditGroupActivity.this, "philips.db").deleteLight2Group(meshaddress, light.meshAddress);
                    // Integer.valueOf makes this call remove(Object), which drops the address
                    // value; a plain int would call remove(int) and remove by list index instead.
                    groupLightAddresses.remove(Integer.valueOf(light.meshAddress));
                }
            }
        });
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        listview = (ListView) findViewById(R.id.listview);
    }

    /**
     * Returns false and shows a toast when the name is empty or only whitespace, since it is
     * trimmed first; on true the caller closes the screen.
     */
    private boolean submit() {
        //获取自己输入的名称
        String nameString = name.getText().toString().trim();

        if (TextUtils.isEmpty(nameString)) {
            Toast.makeText(this, "nameString不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Updating the in-memory group keeps it matching the database without a reload.
        Groups.getInstance().getByMeshAddress(meshaddress).name = nameString;
        DBUtils.getInstance(this, "philips.db").updateGroupNameByMeshaddress(meshaddress, nameString);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                //提交修改的数据
                // An empty name is refused and the screen stays open to correct it.
                if (submit()) {
                    finish();
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Lists every known light, not only the group's members; each row's check mark shows whether
     * that light is in the group.
     */
    final class DeviceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Lights.getInstance().size();
        }

        @Override
        public Light getItem(int position) {
            return Lights.getInstance().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since lights are looked up by index.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DeviceItemHolder holder;
            if (convertView == null) {
                // A new row is built only when there is no recycled view; its child views are
                // cached in a holder and stored as the tag.
                convertView = inflater.inflate(R.layout.item_device_add_group, null);
                TextView tv = (TextView) convertView.findViewById(R.id.textview);
                SmoothCheckBox cb = (SmoothCheckBox) convertView.findViewById(R.id.scb);
                holder = new DeviceItemHolder();
                holder.textview = tv;
                holder.checkbox = cb;
                convertView.setTag(holder);
            } else {
                holder = (DeviceItemHolder) convertView.getTag();

            }
            final Light light = getItem(position);


            // The checked state is worked out again from groupLightAddresses on every bind, because
            // recycled rows keep the last light's check mark. Each tick keeps groupLightAddresses
            // in step with the database.
            if (groupLightAddresses.contains(light.meshAddress)) {
                light.selected = true;
                holder.checkbox.setChecked(true);
            } else {
                light.selected = false;
                holder.checkbox.setChecked(false);
            }

            holder.textview.setText(light.name);

            // A new listener is set on each bind, so it acts on the light now shown in this row
            // rather than one the recycled view showed before.
            holder.checkbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    light.selected = isChecked;
                    int address = light.meshAddress;
                    // The payload is built the same way as in the row-click handler: a flag byte,
                    // then the group address low byte and high byte.
                    byte[] data = new byte[]{1, (byte) (meshaddress & 0xFF), (byte) ((meshaddress >> 8) & 0xFF)};
                    if (isChecked) {
                        data[0] = 1;
                        MyLightService.Instance().sendCommand((byte) 0xD7, address, data);
                        //把这个设备添加到这个组内
                        DBUtils.getInstance(EditGroupActivity.this, "philips.db").addLight2Group(meshaddress, light.meshAddress);
                        groupLightAddresses.add(light.meshAddress);
                    } else {
                        data[0] = 0;
                        MyLightService.Instance().sendCommand((byte) 0xD7, address, data);
                        //将这个灯从该组内删除
                        DBUtils.getInstance(EditGroupActivity.this, "philips.db").deleteLight2Group(meshaddress, light.meshAddress);
                        groupLightAddresses.remove(Integer.valueOf(light.meshAddress));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's checkbox and label so getView does not look them up again each time it rebinds
     * a row.
     */
    private static class DeviceItemHolder {
        public SmoothCheckBox checkbox;
        public TextView textview;
    }
}
