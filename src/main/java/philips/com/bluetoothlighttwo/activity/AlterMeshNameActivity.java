/*
 * Lets the user rename the mesh and, after a warning dialog, starts over with a fresh mesh.
 * onResume fills the field from the current mesh. Save opens a non-cancelable dialog whose OK
 * clears the database's light numbering and resets in-memory lights and groups when a device is
 * connected. It then installs a new Mesh with the typed name and password "123", stores the name
 * in shared preferences and closes the screen.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import philips.com.bluetoothlighttwo.MyLightApplication;
import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Group;
import philips.com.bluetoothlighttwo.model.Groups;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.model.Mesh;
import philips.com.bluetoothlighttwo.utils.DBUtils;
import philips.com.bluetoothlighttwo.view.RestoreSettingDialog;

public class AlterMeshNameActivity extends Activity implements View.OnClickListener {
    private EditText et_name;
    private MyLightApplication mApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alter_mesh_name);
        this.initView();
        // Set after initView, which never touches it. onResume reads it and always runs after
        // onCreate.
        mApplication = (MyLightApplication)getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume; with no mesh the field keeps whatever it held.
        if (mApplication.getMesh() != null){
            et_name.setText(mApplication.getMesh().name);
        }
    }

    //初始化控件
    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        et_name = (EditText)findViewById(R.id.et_name);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // Read when save is tapped and captured for the OK handler; the text is used
                // exactly as typed, including when empty.
                final String name = et_name.getText().toString();
                RestoreSettingDialog dialog = new RestoreSettingDialog(this);
                // Not cancelable, so back or an outside tap cannot close it; only its two buttons
                // can.
                dialog.setCancelable(false);
                dialog.show();
                dialog.setTitle(AlterMeshNameActivity.this.getString(R.string.warning));
                dialog.setMessage(AlterMeshNameActivity.this.getString(R.string.alert_edit_mesh_name));
                dialog.setCancle(AlterMeshNameActivity.this.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                final RestoreSettingDialog finalDialog = dialog;
                dialog.setOk(AlterMeshNameActivity.this.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //清除数据库灯泡编号信息
                        DBUtils.getInstance(AlterMeshNameActivity.this,"philips.db").clearData();
                        MyLightApplication application =  (MyLightApplication)AlterMeshNameActivity.this.getApplication();
                        // Without a connected device, the in-memory lights and groups are left as
                        // they were.
                        if(application.getConnectDevice() != null) {
                            Lights.getInstance().clear();
                            Groups.getInstance().clear();
                            // Groups is left with a single all-devices group at address 0xffff,
                            // with full brightness and temperature and white color 0xffffff.
                            Group group = new Group();
                            group.name = AlterMeshNameActivity.this.getString(R.string.all_devices);
                            group.meshAddress = 0xffff;
                            group.brightness = 100;
                            group.temperature = 100;
                            group.color = 0xffffff;
                            Groups.getInstance().add(group);
                        }
                        // A new Mesh object replaces the old one, so device records kept on the
                        // old object are not carried over. The password matches the factory
                        // password AddLightActivity updates from.
                        Mesh mesh = new Mesh();
                        mesh.name = name;
                        mesh.password = "123";
                        mApplication.setMesh(mesh);
                        //将信息保存
                        AlterMeshNameActivity.this.getSharedPreferences("key.of.sp.name", MODE_PRIVATE).edit()
                                .putString("key.of.mesh.name", name).commit();
                        finish();
                        finalDialog.dismiss();
                    }
                });
                break;
        }

    }
}
