/*
 * Customer-service message screen that lists messages stored in KfMessageTable, sends new ones and
 * deletes them on long press. onCreate must open the table before initView and the first
 * doLocalMsgSearch, because both sending and searching use msgTable. Sending stores the message
 * locally and then sends it through DyjBussinessLogic on a worker thread. On success the input is
 * cleared, the list is reloaded and a confirmation dialog is shown. Every change re-runs
 * doLocalMsgSearch, which queries the table by the current user's login name and refills
 * lstMsgBean, the list shared with the adapter.
 */
package com.syvaria.ying.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.KfMessageAdapter;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.KfMessageTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the send and back buttons and its own long-press
 * listener for list rows.
 */
public class SyvaRiaKfSendMsgActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener{
    private TextView txtTitleName;
    private ListView lstMsg;

    private KfMessageAdapter messageAdapter;
    /**
     * The adapter holds this exact list instance. It must be changed in place with clear/addAll
     * and then followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing stale rows.
     */
    private List<MessageBean> lstMsgBean = new ArrayList<MessageBean>();
    private KfMessageTable msgTable;
    /**
     * Read once in initView and used for the sender id and the login name when sending.
     */
    private UserInfoBean mUserBean;
    private EditText edtMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_send_message);
        msgTable = KfMessageTable.init(getApplicationContext());
        initView();
        doLocalMsgSearch();
    }

    private void initView() {
        messageAdapter = new KfMessageAdapter(getApplicationContext(), R.layout.activity_da_ying_home_send_kf_message_item, lstMsgBean);
        lstMsg = (ListView)findViewById(R.id.lstMsg);
        lstMsg.setAdapter(messageAdapter);
        lstMsg.setOnItemLongClickListener(this);

        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        Button btnHistory = (Button)findViewById(R.id.btnHistory);
        // INVISIBLE hides the history button while keeping its space in the layout.
        btnHistory.setVisibility(View.INVISIBLE);
        mUserBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
        txtTitleName = (TextView)findViewById(R.id.txtTitleName);
        txtTitleName.setText("大赢家");
        edtMessage = (EditText)findViewById(R.id.edtMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSend:
                // Input made only of whitespace is rejected because of trim, but a message that
                // passes is sent untrimmed.
                if(TextUtils.isEmpty(edtMessage.getText().toString().trim())){
                    showToast(R.string.send_message_not_null);
                }else{
                    doSendMsg("1", edtMessage.getText().toString());
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The local insert runs before the network send, so the row is already stored if sendMessage
     * throws. The result is 1 only when both steps finish without an exception.
     */
    private void doSendMsg(final String mobile, final String msg){
        AsyncTask<Void,Void,Integer> sendTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int result = -1;
                try {
                    insert(msg);
                    // The key and value arrays are parallel: fromUid is the user id, message is
                    // the text, and toUid is the fixed "1".
                    String[] key = new String[]{"fromUid","message", "toUid"};
                    String[] value = new String[]{String.valueOf(mUserBean.getId()), msg,"1"};
                    DyjBussinessLogic.getInstance().sendMessage(key, value);
                    result = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                 if(result == 1){
                     edtMessage.setText("");
                     doLocalMsgSearch();
                     Dialog alertDialog = new AlertDialog.Builder(SyvaRiaKfSendMsgActivity.this).
                        setTitle("客服").
                        setMessage("您的消息已经成功发送，我们会尽快联系您，您也可以直接拨打我们客服电话，感谢您的支持。").
                        setIcon(R.drawable.ic_launcher).
                        setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                     alertDialog.show();
                 }else{
                     showToast(R.string.send_notify_failed);
                 }
            }
        };
        sendTask.execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
        // The row id is read when the long press happens and captured for the confirm callback,
        // because the list may be refilled before the user answers.
        final String keyId = String.valueOf(lstMsgBean.get(position).getId());
        Dialog alertDialog =  new AlertDialog.Builder(this).
            setTitle("确定删除？").
            setMessage("您确定删除该条信息吗？").
            setIcon(R.drawable.ic_launcher).
            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the row by the bean's id and then reloads the whole list from the
                    // table.
                    msgTable.deleteOne(0,keyId);
                    doLocalMsgSearch();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
            }).create();
        alertDialog.show();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    private void doLocalMsgSearch(){
        AsyncTask<Void, Void, List<MessageBean>> localMsgTask = new AsyncTask<Void, Void, List<MessageBean>>() {
            @Override
            protected List<MessageBean> doInBackground(Void... params) {
                // Filters by the login name of the user bean fetched at query time, not by the
                // mUserBean field.
                List<List<String>> lstLocalMsg = msgTable.querySomeByPid(4, DyjBussinessLogic.getInstance().getmUserInfoBean().getLname());
                return getLocalData(lstLocalMsg);
            }

            @Override
            protected void onPostExecute(List<MessageBean> rows) {
                // Runs on the UI thread, so the shared list changes only where the adapter reads
                // it.
                lstMsgBean.clear();
                lstMsgBean.addAll(rows);
                messageAdapter.notifyDataSetChanged();
            }
        };
        localMsgTask.execute();
    }

    /**
     * Each row must hold at least six strings in the order id, fromUid, toUid, message,
     * sendMobile, updateTime. The first three are parsed with Integer.parseInt, so a non-numeric
     * value throws NumberFormatException. An empty input gives an empty list.
     */
    private List<MessageBean> getLocalData(List<List<String>> lstData) {
        List<MessageBean> rows = new ArrayList<MessageBean>();
        int iSize = lstData.size();
        if(iSize > 0){
            MessageBean bean = null;
            List<String> detail = null;
            for(int i = 0; i < iSize; i++){
                detail = lstData.get(i);
                bean = new MessageBean();
                bean.setId(Integer.parseInt(detail.get(0)));
                bean.setFromUid(Integer.parseInt(detail.get(1)));
                bean.setToUid(Integer.parseInt(detail.get(2)));
                bean.setMessage(detail.get(3));
                bean.setSendMobile(detail.get(4));
                bean.setUpdateTime(detail.get(5));
                rows.add(bean);
            }
        }
        return rows;
    }

    /**
     * Builds the row in column order: sender id, receiver "1", message text, login name, and the
     * time from getGenDateTime. No row id is supplied here.
     */
    private void insert(String message){
        List<String> lstInsertMsg = new ArrayList<String>();
        lstInsertMsg.add(String.valueOf(DyjBussinessLogic.getInstance().getmUserInfoBean().getId()));
        lstInsertMsg.add("1");
        lstInsertMsg.add(message);
        lstInsertMsg.add(mUserBean.getLname());
        lstInsertMsg.add(DyjBussinessLogic.getInstance().getGenDateTime());
        msgTable.insertSingleData(lstInsertMsg);
    }
}
