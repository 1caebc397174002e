/*
 * Shows the signed-in user's saved departure addresses in a list and hands the tapped one back to
 * the screen that opened it. Both onCreate and onResume read the user id from the "Login"
 * preferences and, if the network is up, fetch page 1 of the addresses on a background thread. The
 * reply string is posted to the handler, which closes the progress dialog, parses the
 * "LogisticsUserAddressList" field into addressListData and installs a new adapter. Tapping a row
 * returns its province, city and district as the result and finishes; the add button opens
 * AddCommonLinePlus.
 */
package com.rennorix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.base.BaseActivity;
import com.rennorix.bean.UserAddressListBean;
import com.rennorix.service.UserAddressListService;
import com.rennorix.util.ToastUtils;
import com.rennorix.util.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起点管理
 */
public class StartLine extends BaseActivity {

    private String departureProvince,departureCity,departureDistrict;
    private ImageButton addLine;
    private ListView startListView;
    private int userId;//获取用户ID
    private ProgressDialog dialog = null;

    /**
     * Filled only by the handler. The item click listener indexes into this same list that backs
     * the adapter, so positions match the rows shown.
     */
    ArrayList<UserAddressListBean> addressListData;

    private MoreInfoListAdapter mAdapter;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Null here means the download produced no body, which is reported as a connection
            // error.
            String json = (String) msg.obj;
            // The dialog is created in initData before any fetch starts. A reply caused by
            // onResume may arrive after it has already been dismissed, hence the check.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (json == null) {
                ToastUtils.ToastShowS("服务器连接出错，请您稍后重试！", getBaseContext());
            } else {
                try {
                    // A reply that is not JSON is treated as an empty address list rather than as
                    // an error.
                    if (!(json.startsWith("{") || json.startsWith("["))) {
                        ToastUtils.ToastShowS("目前还没有地址，点击右上角按钮添加！", getBaseContext());
                        return;
                    }
                    JSONObject myJsonObject = new JSONObject(json);
                    String LogisticsUserAddressList = myJsonObject.getString("LogisticsUserAddressList");
                    addressListData = UserAddressListService.getListViewData(LogisticsUserAddressList);
                    // A fresh adapter is built on every reply, so each refresh fully replaces the
                    // rows shown.
                    mAdapter = new MoreInfoListAdapter(StartLine.this, addressListData);
                    startListView.setAdapter(mAdapter);
                    if (addressListData.isEmpty()) {
                        ToastUtils.ToastShowS("目前还没有地址，点击右上角按钮添加！", getBaseContext());
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_line);
        findView();
        // onResume also runs after onCreate, so two requests for page 1 go out when the screen
        // first opens.
        initData();
        //listview点击事件监听
        startListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                departureProvince = addressListData.get(position).getDepartureProvince().trim();
                departureCity = addressListData.get(position).getDepartureCity().trim();
                departureDistrict=addressListData.get(position).getDepartureDistrict().trim();
                //在点击列表项时，将选中的起点作为结果返回
                Intent intent = new Intent();
                intent.setClass(StartLine.this, ReleaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("departureProvince", departureProvince);
                bundle.putString("departureCity", departureCity);
                bundle.putString("departureDistrict", departureDistrict);
                intent.putExtras(bundle);
                // The caller tells this result apart by the DATA_CODE_START_LINE result code, not
                // by RESULT_OK.
                StartLine.this.setResult(ReleaseActivity.DATA_CODE_START_LINE, intent);
                StartLine.this.finish();
            }
        });
    }

    /**
     * 获取控件
     */
    private void findView() {
        addLine = (ImageButton) findViewById(R.id.add_mag);
        startListView = (ListView) findViewById(R.id.statr_xlistView);

        // Clicks on the add button are handled in onClick below.
        addLine.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE); //私有数据
        // Falls back to 0 when no id is stored, and that 0 is still sent to the server.
        userId = sharedPreferences.getInt("Id", 0);

        dialog = Tools.getDialog(StartLine.this);
        dialog.setCanceledOnTouchOutside(false);
        if (Tools.getNetWork(StartLine.this)) {
            getURLData(1, userId);
        } else {
            // With no network, the dialog is closed at once because no reply will ever arrive to
            // close it.
            dialog.dismiss();
            ToastUtils.ToastShowS("网络连接错误，请检查网络状态!", this);
        }
    }

    /**
     * 根据页面索引、用户编号获取服务器数据
     *
     * @param pageindex
     * @param userid
     */
    private void getURLData(final int pageindex, final int userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network read, which is why it runs off the main thread. Results come 50
                // per page, and only page 1 is ever requested.
                String jsonStr = Tools.readParse("http://appservice.example/shippersinformationservice.aspx?cmd=GetLogisticsUserAddressJson&usersid="
                        + userid + "&pageindex=" + pageindex + "&pagesize=50");
                // Hands the result back through the handler because views may only be touched on
                // the main thread.
                StartLine.this.handler.sendMessage(StartLine.this.handler.obtainMessage(100, jsonStr));


            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 常用路线添加
            case R.id.add_mag:
                Intent intent = new Intent();
                intent.setClass(this,
                        AddCommonLinePlus.class);
                Bundle bundle = new Bundle();
                // The number is passed as the "addressType" extra for the add screen to read.
                bundle.putInt("addressType", 10);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE); //私有数据
        userId = sharedPreferences.getInt("Id", 0);

        // Repeating the fetch here refreshes the list after returning from the add screen.
        if (Tools.getNetWork(StartLine.this)) {
            getURLData(1, userId);
        } else {
            ToastUtils.ToastShowS("网络连接出错，请检查网络状态!", this);
        }
    }

    /**
     * Holds a reference to the activity's list rather than a copy, so rows and item clicks read
     * the same data.
     */
    class MoreInfoListAdapter extends BaseAdapter {

        private Context mContext;
        // 定义LayoutInflater
        private LayoutInflater mInfroInflater;
        // 此处用于绑定listView的数据源
        ArrayList<UserAddressListBean> mData;

        // 构造函数
        public MoreInfoListAdapter(Context context, ArrayList<UserAddressListBean> data) {

            mContext = context;
            mData = data;

        }

        public int getCount() {

            return mData.size();
        }


        public Object getItem(int position) {

            return mData.get(position);
        }

        public long getItemId(int position) {

            return position;
        }


        class CellHolder {

            TextView DepartureProvince;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CellHolder cellHolder;
            // Inflates a row only when no recycled view is given, and caches its TextView in a
            // holder kept as the view's tag.
            if (convertView == null) {
                cellHolder = new CellHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.start_line_item, null);
                cellHolder.DepartureProvince = (TextView) convertView.findViewById(R.id.departureProvince);

                convertView.setTag(cellHolder);
            } else {
                cellHolder = (CellHolder) convertView.getTag();
            }

            // Joins the trimmed parts with dashes: province "A", city "B" and district "C" display
            // as "A-B-C".
            cellHolder.DepartureProvince.setText(mData.get(position).getDepartureProvince().trim()+"-"+ mData.get(position).getDepartureCity().trim()+"-"+mData.get(position).getDepartureDistrict().trim());
            return convertView;
        }

    }



}
