/*
 * Form for booking work stations in a space. The user picks a space, enters contact, phone and
 * station count, picks a station type, and submits through ReserveSpacePresenter. The space name
 * and id start from Intent extras, and a pick in SpaceActivity can replace them through
 * onActivityResult. The station type list is filled off the main thread; then handler configures
 * the picker on the main thread and enables its row. The reserve button validates fields in order,
 * converts the count and type, shows a progress dialog and sends the request; success closes the
 * screen.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.base.MVPBaseActivity;
import com.w.akvalley.model.StationTypeModel;
import com.w.akvalley.util.ThreadPoolUtil;
import com.w.akvalley.util.ToastUtil;
import com.w.akvalley.widget.pickerview.OptionsPickerView;

import java.util.ArrayList;

/**
 * 类名：ReserveSpaceActivity
 * 功能：预定创客空间
 */
public class ReserveSpaceActivity extends MVPBaseActivity<ReserveSpaceInterface, ReserveSpacePresenter> implements ReserveSpaceInterface {
    private TextView reserveSpaceTV;//创客空间
    private EditText contactsEdt;//联系人
    private EditText phoneEdt;//电话
    private EditText stationCountEdt;//工位数量
    private TextView stationTypeTV;//工位类型


    /**
     * Display name and id of the space to book. Both come from the launching Intent and are
     * overwritten when the user picks a space in SpaceActivity.
     */
    private String name;
    private String spaceId;


    private RelativeLayout stationTypeRL;
    private OptionsPickerView stationTypeOptions;
    /**
     * Built once with two entries. The picker shows them by index, and the selection listener
     * reads the chosen name back from this same list.
     */
    private ArrayList<StationTypeModel> stationTypeModels;//工位类型列表

    /**
     * Message code that tells handler the type list is ready. The local String of the same name
     * inside onClickEvent is a separate variable.
     */
    private static final int stationType = 1112;
    /**
     * Request code for picking a space; onActivityResult matches on it.
     */
    private static final int selectSpace = 111;


    /**
     * Created on the main thread during construction, so handleMessage runs there and may change
     * the picker and the row's clickable state.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == stationType) {
                stationTypeOptions.setPicker(stationTypeModels);
                stationTypeOptions.setCyclic(false);
                stationTypeOptions.setCancelable(true);
                //设置默认选中项
                stationTypeOptions.setSelectOptions(0);
                // The row was disabled in initSelfView, so the picker cannot open before it has
                // data.
                stationTypeRL.setClickable(true);//可点击
            }
        }
    };


    @Override
    protected ReserveSpacePresenter createPresenter() {
        return new ReserveSpacePresenter();
    }

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_reserve_space);
    }

    @Override
    protected void initSelfView() {
        reserveSpaceTV = (TextView) findViewById(R.id.reserveSpaceTV);
        stationTypeTV = (TextView) findViewById(R.id.stationTypeTV);
        stationTypeRL = (RelativeLayout) findViewById(R.id.stationTypeRL);
        stationTypeRL.setClickable(false);//不可点击
        contactsEdt = (EditText) findViewById(R.id.contactsEdt);
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        stationCountEdt = (EditText) findViewById(R.id.stationCountEdt);
    }

    @Override
    protected void doSelf() {
        name = getIntent().getStringExtra("name");
        spaceId = getIntent().getStringExtra("spaceId");

        reserveSpaceTV.setText(name);
        // The picker must exist before the background task runs, because handler's message
        // configures this instance.
        stationTypeOptions = new OptionsPickerView<>(this);
        ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // On the first run the list is null and gets two entries, "开放" first. Either way
                // exactly one message is sent, so handler fills the picker.
                if (stationTypeModels != null) {
                    handler.sendEmptyMessage(stationType);
                } else {
                    stationTypeModels = new ArrayList<StationTypeModel>();
                    StationTypeModel stationTypeModel = new StationTypeModel();
                    stationTypeModel.name = "开放";
                    StationTypeModel stationTypeModel1 = new StationTypeModel();
                    stationTypeModel1.name = "封闭";
                    stationTypeModels.add(stationTypeModel);
                    stationTypeModels.add(stationTypeModel1);
                    handler.sendEmptyMessage(stationType);
                }
            }
        });
        // Only options1 is read. It indexes stationTypeModels, the single list given to setPicker.
        stationTypeOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = stationTypeModels.get(options1).getPickerViewText();//工位类型
                stationTypeTV.setText(tx);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getEventName() {
        return null;
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // Opens SpaceActivity in selection mode. Its result arrives in onActivityResult under
            // selectSpace.
            case R.id.reserveSpaceRL://选择创客空间
                //跳转
                Intent space = new Intent();
                space.putExtra("isSelectSpace", true);
                space.setClass(this, SpaceActivity.class);
                startActivityForResult(space, selectSpace);
                break;
            case R.id.stationTypeRL://选择工位类型
                stationTypeOptions.show();
                break;
            case R.id.reserveBtn://预定
                // Fields are checked in the order contact, phone, count, type, and only the first
                // empty one is reported. Station count gets a numeric check after these.
                String contacts = contactsEdt.getText().toString();
                String phone = phoneEdt.getText().toString();
                String stationCount = stationCountEdt.getText().toString();
                String stationType = stationTypeTV.getText().toString();
                if (TextUtils.isEmpty(contacts)) {
                    //请输入联系人
                    ToastUtil.showToast(R.string.text_please_input_contacts);
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    //请输入联系电话
                    ToastUtil.showToast(R.string.text_please_input_phone);
                    return;
                }
                if (TextUtils.isEmpty(stationCount)) {
                    //请输入工位数量
                    ToastUtil.showToast(R.string.text_please_input_station_count);
                    return;

                }
                if (TextUtils.isEmpty(stationType)) {
                    //请选择工位类型
                    ToastUtil.showToast(R.string.text_please_select_station_type);
                    return;

                }
                //发送请求
                int stationNum = 0;
                try {
                    // Rejects text that is not an int, such as "2a" or "99999999999", and zero or
                    // negatives such as "-3".
                    stationNum = Integer.parseInt(stationCount);
                    if (stationNum <= 0) {
                        ToastUtil.showToast(R.string.text_please_input_correct_station_count);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(R.string.text_please_input_correct_station_count);
                    return;
                }

                showProgressDialog();
                // Exactly "开放" sends type 1 and any other text sends 2. For example, count "3"
                // with the second picker entry chosen sends stationType 2 and stationNum 3.
                mPresenter.reserveSpace(spaceId, contacts, phone, stationType.equals("开放") ? 1 : 2, stationNum);
                break;
        }
    }

    @Override
    public void reserveSpaceSuccess() {
        dismissProgressDialog();
        //预定成功
        ToastUtil.showToast(R.string.text_reserve_success);
        finish();
    }

    @Override
    public void reserveSpaceFailed(String spaceId, String contact, String mobile, int stationType, int stationNum, int code, String msg) {
        dismissProgressDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a selectSpace result with RESULT_OK changes state. A cancelled pick keeps the
        // earlier space id and name.
        switch (requestCode) {
            case selectSpace: {
                if (resultCode == RESULT_OK) {
                    //获取id
                    spaceId = data.getStringExtra("spaceId");
                    reserveSpaceTV.setText(data.getStringExtra("name"));
                }
            }
            break;
            default:
                break;
        }
    }


}
