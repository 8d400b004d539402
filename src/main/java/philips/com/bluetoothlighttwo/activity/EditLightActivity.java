/*
 * Renames a single light. initData puts the name passed in the Intent into the text field. Save
 * trims the entry and refuses an empty one, then writes it to the in-memory Lights entry, if there
 * is one, and to the database before closing. Cancel closes without writing anything.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import philips.com.bluetoothlighttwo.R;
import philips.com.bluetoothlighttwo.model.Lights;
import philips.com.bluetoothlighttwo.utils.DBUtils;

/**
 * 单灯的编辑操作，主要包括单灯名称的更改
 */
public class EditLightActivity extends Activity implements View.OnClickListener{

    private TextView tv_title;
    private TextView tv_save;
    private TextView tv_cancel;
    private EditText name;

    private int meshAddress;
    private String nameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_light);

        initView();
        initData();
    }

    private void initData() {
        // Falls back to 0 when the Intent carries no "meshaddress" extra.
        meshAddress = getIntent().getIntExtra("meshaddress", 0);
        nameStr  = getIntent().getStringExtra("name");
        name.setText(nameStr);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
    }

    /**
     * Returns false, keeping the screen open, when the trimmed name is empty. Otherwise it writes
     * the name and returns true.
     */
    private boolean submit() {
        //获取自己输入的名称
        String nameString = name.getText().toString().trim();
        if(TextUtils.isEmpty(nameString)){
            Toast.makeText(this, "nameString不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        //更新内存中的数据
        if(Lights.getInstance().getByMeshAddress(meshAddress)!=null){
            Lights.getInstance().getByMeshAddress(meshAddress).name = nameString;
        }
        //更新数据到数据库
        DBUtils.getInstance(this, "philips.db").updateLightNameMeshAddress(meshAddress, nameString);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only tv_save and tv_cancel register this listener.
        switch (v.getId()){
            case R.id.tv_save:
                //提交修改的数据
                // An empty name is refused and the screen stays open to correct it.
                if(submit()){
                    finish();
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
