/*
 * Lets the user create one new light group by naming it and ticking which known lights belong to
 * it. initData reserves a group address from DBUtils and clears every light's selected flag. Each
 * tick or untick on a row sends a 0xD7 command to that light and immediately adds or removes the
 * group-light link in the database. Save gives the group a name (the hint if the field is blank),
 * stores it and adds it to Groups before finishing. finish rolls back the group whenever no name
 * was set, and cancel, back and save all pass through it.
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

import java.util.List;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Light;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.service.MyLightService;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.utils.SmoothCheckBox;

/**
 * The group field is built once in onCreate and is read by both row listeners and by finish; its
 * name stays null until submit, which marks it as saved.
 */
public class AddGroupActivity extends PhilipsActivity implements View.OnClickListener {

    private TextView tv_save;
    private TextView tv_cancel;
    private DeviceListAdapter adapter;
    private EditText name;
    private ListView listview;
    private Group group;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        // initView runs before initData, but rows are only drawn after onCreate returns, so they
        // already see the cleared flags.
        initView();
        initData();
    }

    private void initData() {
        group = new Group();
        // The address is reserved now, before any light is ticked, because every tick sends it to
        // the light.
        group.meshAddress = DBUtils.getInstance(this, "philips.db").getGroupMeshaddress();
        // No light is in the new group yet, whatever another screen left selected.
        for (Light l : Lights.getInstance().get()) {
            l.selected = false;
        }
    }

    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        inflater = this.getLayoutInflater();
        name = (EditText) findViewById(R.id.name);
        name.setHint(getString(R.string.liveroom));
        adapter = new DeviceListAdapter();
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter hands back the shared Light from Lights, so the flipped flag is what
                // getView shows on its next bind.
                Light l = (Light) parent.getAdapter().getItem(position);
                l.selected = !l.selected;
                ((SmoothCheckBox) view.findViewById(R.id.scb)).setChecked(l.selected, true);
                if (group != null) {
                    int groupMeshAddress = group.meshAddress;
                    int lightMeshAddress = l.meshAddress;
                    // 首字节: 1 加入分组, 0 移出分组; 后两字节为分组mesh地址(低位在前)
                    byte[] data = new byte[]{
                            1,
                            (byte) (groupMeshAddress & 0xFF),
                            (byte) ((groupMeshAddress >> 8) & 0xFF)};
                    // Each tick sends the command and updates the link table straight away, not on
                    // save. Leaving without save takes them back (finish).
                    if (l.selected) {
                        // A group at 0x8003, for example, gives data {1, 0x03, 0x80}, sent with
                        // opcode 0xD7 to the light's mesh address to add it to the group.
                        data[0] = 1;
                        MyLightService.Instance().sendCommand((byte) 0xD7, lightMeshAddress, data);
                        DBUtils.getInstance(AddGroupActivity.this, "philips.db").addLight2Group(group.meshAddress, l.meshAddress);
                    } else {
                        // The same payload with first byte 0 takes the light out of the group, and
                        // its link row is deleted.
                        data[0] = 0;
                        MyLightService.Instance().sendCommand((byte) 0xD7, lightMeshAddress, data);
                        DBUtils.getInstance(AddGroupActivity.this, "philips.db").deleteLight2Group(group.meshAddress, l.meshAddress);

                    }
                }
            }
        });
    }

    private void submit() {
        String groupname = name.getText().toString().trim();
        // A blank or whitespace-only name falls back to the hint, so the group is never stored
        // without a name.
        if (TextUtils.isEmpty(groupname)) {
            groupname = (String) name.getHint();
        }
        // A non-null name here is what finish reads as saved.
        group.name = groupname;

        DBUtils.getInstance(this, "philips.db").addGroup(group);
        Groups.getInstance().add(group);


    }


    /**
     * Cancel and back leave the group unsaved (no name yet): the ticked lights leave it again and
     * its links go, as a deleted group's do, so its address is free again with no lights in it.
     */
    @Override
    public void finish() {
        if (group.name == null) {
            // The lights are read back from the link table rather than from the selected flags, so
            // each light whose tick stored a link gets the leave command.
            List<Integer> lights = DBUtils.getInstance(this, "philips.db").getLightMeshAddressFromGroup(group.meshAddress);
            // First byte 0 means leave; the next two bytes carry the group address low byte first,
            // as in the row listeners.
            byte[] data = new byte[]{0, (byte) (group.meshAddress & 0xFF), (byte) ((group.meshAddress >> 8) & 0xFF)};
            for (int i = 0; i < lights.size(); i++) {
                MyLightService.Instance().sendCommand((byte) 0xD7, lights.get(i), data);
            }
            DBUtils.getInstance(this, "philips.db").deleteGroup(group);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // submit must run before finish, because finish rolls the group back whenever its
                // name is still null.
                submit();
                finish();
                break;
        }
    }

    /**
     * Lists every light in the shared Lights collection, reading it live at each call rather than
     * keeping a copy.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItemHolder holder = null;
            // convertView is null for a new row; the layout is then inflated once and its views
            // are cached in a holder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_device_add_group, null);
                TextView name = (TextView) convertView.findViewById(R.id.textview);
                SmoothCheckBox mCheckBox = (SmoothCheckBox) convertView.findViewById(R.id.scb);

                holder = new DeviceItemHolder();
                holder.textview = name;
                holder.checkbox = mCheckBox;

                convertView.setTag(holder);
            } else {
                holder = (DeviceItemHolder) convertView.getTag();
            }
            final Light l = getItem(position);
            // A row bound again, or a recycled one, shows the light's own selection.
            holder.checkbox.setChecked(l.selected);


            holder.textview.setText(l.name);

            // A new listener replaces the old one on each bind, so a recycled row acts on the
            // light now at its position.
            holder.checkbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    l.selected = isChecked;
                    if (group != null) {
                        int groupMeshAddress = group.meshAddress;
                        int lightMeshAddress = l.meshAddress;
                        byte[] data = new byte[]{
                                1,
                                (byte) (groupMeshAddress & 0xFF),
                                (byte) ((groupMeshAddress >> 8) & 0xFF)};
                        // The checkbox path does the same as a row click: it updates the flag,
                        // sends the 0xD7 add or remove command and changes the link table.
                        if (l.selected) {
                            data[0] = 1;
                            MyLightService.Instance().sendCommand((byte) 0xD7, lightMeshAddress, data);
                            DBUtils.getInstance(AddGroupActivity.this, "philips.db").addLight2Group(group.meshAddress, l.meshAddress);
                        } else {
                            data[0] = 0;
                            MyLightService.Instance().sendCommand((byte) 0xD7, lightMeshAddress, data);
                            DBUtils.getInstance(AddGroupActivity.this, "philips.db").deleteLight2Group(group.meshAddress, l.meshAddress);

                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's views so that getView skips findViewById for recycled rows.
     */
    private static class DeviceItemHolder {
        public TextView textview;
        public SmoothCheckBox checkbox;

    }
}
