/*
 * Message tab listing conversations from a local MessageTable, refreshed by a runnable that
 * reschedules itself every two seconds. Each refresh, and each edit of the search box, runs a
 * background query whose rows getLocalData turns into MessageBean entries; showLocalData then
 * swaps them into mLstMsg on the UI thread. Tapping an entry stops the loop and opens a notice or
 * chat screen for a result, and a result code of 1 restarts it. A long press deletes the matching
 * rows after confirmation.
 */
package com.syvaria.ying.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.activity.SyvaRiaNotifyActivity;
import com.syvaria.ying.activity.SyvaRiaSendMessageActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.adpater.MsgAdapter;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.PhotoCache;
import com.syvaria.ying.common.SortMessage;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.MessageTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MsgFragment extends BaseFragment implements OnItemClickListener,
    OnItemLongClickListener {
  
  /**
   * Used for both screens opened from onItemClick; onActivityResult acts on the result code alone.
   */
  protected static final int MYMESSAGEREQUESTCODE = 1;
  private View msgView;
  private EditText edtHomeSearch;
  private ListView lsgMsg;
  private MsgAdapter msgAdapter;
  private ImageView imgPerson;
  private TextView txtContactName;
  
  private UserInfoBean mBean;
  private List<MessageBean> mLstMsg = new ArrayList<MessageBean>();
  /**
   * Handles no messages and only posts viewMsg on the looper of the thread that created the
   * fragment, normally the UI thread, where the views may be touched.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {}
  };
  /** 每两秒刷新一次消息列表 */
  private Runnable viewMsg = new Runnable() {
    
    @Override
    public void run() {
      // An empty search box means the full list; otherwise the keyword query is rerun so the
      // filtered list stays current.
      if (TextUtils.isEmpty(edtHomeSearch.getText().toString())) {
        doLocalMsgSearch();
      } else {
        mSearchKeyWordTask = new SearchKeyWordTask();
        mSearchKeyWordTask.execute(edtHomeSearch.getText().toString());
      }
      // Rescheduling itself keeps the loop going until removeCallbacks runs in onItemClick or
      // onDestroy.
      mHandler.postDelayed(viewMsg, 2000);
    }
  };
  private SearchKeyWordTask mSearchKeyWordTask;
  private MessageTable msgTable;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here, before onCreateView starts the refresh loop, so the background tasks find it
    // set.
    msgTable = MessageTable.init(getActivity());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Only the first call inflates, wires listeners and starts the loop; a cached view skips all
    // of this, so the loop is not started twice from here.
    if (msgView == null) {
      msgView = inflater.inflate(R.layout.activity_da_ying_home_msg, container,
          false);
      mBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
      initView();
      edtHomeSearch.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count) {}
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}
        
        @Override
        public void afterTextChanged(Editable keyword) {
          // Each edit starts a separate task, and results appear in the order the tasks finish.
          mSearchKeyWordTask = new SearchKeyWordTask();
          mSearchKeyWordTask.execute(keyword.toString());
        }
      });
      setData();
      mHandler.postDelayed(viewMsg, 0);
    }
    return msgView;
  }
  
  private void initView() {
    edtHomeSearch = (EditText) msgView.findViewById(R.id.edtHomeSearch);
    lsgMsg = (ListView) msgView.findViewById(R.id.lstMsg);
    lsgMsg.setOnItemClickListener(this);
    lsgMsg.setOnItemLongClickListener(this);
    imgPerson = (ImageView) msgView.findViewById(R.id.imgPerson);
    txtContactName = (TextView) msgView.findViewById(R.id.txtContactName);
    msgAdapter = new MsgAdapter(getActivity(),
        R.layout.activity_da_ying_home_msg_item, mLstMsg);
    lsgMsg.setAdapter(msgAdapter);
  }
  
  private void setData() {
    String photoName = DyjBussinessLogic.getInstance().getmUserInfoBean()
        .getPhotoName();
    if (photoName != null) {
      // A non-null photo name takes the cached drawable; otherwise the user's pbusiness value
      // picks a large built-in icon.
      imgPerson.setBackgroundDrawable(PhotoCache.getInstance().getDrawable(
          photoName));
    } else {
      imgPerson.setBackgroundResource(DyjBussinessLogic.getInstance()
          .getBigIcon(
              DyjBussinessLogic.getInstance().getmUserInfoBean().getPbusiness()));
    }
    txtContactName.setText(DyjBussinessLogic.getInstance().getmUserInfoBean()
        .getRname());
  }
  
  @Override
  public void onHiddenChanged(boolean hidden) {
    // Reapplies avatar and name when a show transaction makes this tab visible again.
    if(!hidden){
      setData();
    }
}
  
  private void doLocalMsgSearch() {
    AsyncTask<Void, Void, List<MessageBean>> localMsgTask = new AsyncTask<Void, Void, List<MessageBean>>() {
      
      @Override
      protected List<MessageBean> doInBackground(Void... params) {
        // Runs on a worker thread; only the result reaches onPostExecute, where the shared list is
        // changed.
        List<List<String>> lstQueryMsg = msgTable.queryWhere(
            1, "1", 2,
            String.valueOf(mBean.getId()));
        return getLocalData(lstQueryMsg);
      }
      
      @Override
      protected void onPostExecute(List<MessageBean> rows) {
        showLocalData(rows);
      }
    };
    localMsgTask.execute();
  }
  
  /**
   * Builds new entries from rows indexed as id, fromuid, touid, rname, pbusiness, mcount, message,
   * utype, updateTime, isReaded, off the UI thread; showLocalData puts them into mLstMsg, the list
   * the adapter holds, on the UI thread. Numeric columns go through Integer.parseInt, which throws
   * NumberFormatException on non-numeric text.
   */
  private List<MessageBean> getLocalData(List<List<String>> lstMsg) {
    List<MessageBean> rows = new ArrayList<MessageBean>();
    int iSize = lstMsg.size();
    // Only consecutive rows with the same fromuid and touid pair are merged, keeping the first.
    // For example, pairs (5,7), (5,7), (7,5), (5,7) yield three entries, because the last (5,7) no
    // longer follows another (5,7), so merging depends on the query returning a conversation's
    // rows together.
    if (iSize > 0) {
      String fromuid = "";
      String touid = "";
      for (int i = 0; i < lstMsg.size(); i++) {
        List<String> detail = lstMsg.get(i);
        String tempFromuid = detail.get(1);
        String tempTouid = detail.get(2);
        if (!fromuid.equals(tempFromuid) || !touid.equals(tempTouid)) {
          MessageBean bean = new MessageBean();
          bean.setId(Integer.parseInt(detail.get(0)));
          bean.setFromUid(Integer.parseInt(detail.get(1)));
          bean.setToUid(Integer.parseInt(detail.get(2)));
          bean.setRname(detail.get(3));
          bean.setPbusiness(Integer.parseInt(detail.get(4)));
          bean.setMcount(Integer.parseInt(detail.get(5)));
          bean.setMessage(detail.get(6));
          bean.setUtype(Integer.parseInt(detail.get(7)));
          bean.setUpdateTime(detail.get(8));
          bean.setIsReaded(Integer.parseInt(detail.get(9)));
          fromuid = detail.get(1);
          touid = detail.get(2);
          rows.add(bean);
        }
      }
      SortMessage sort = new SortMessage();
      // Sorting happens after merging, so which row of a run is kept depends on query order, not
      // on SortMessage.
      Collections.sort(rows, sort);
    }
    return rows;
  }
  
  private void showLocalData(List<MessageBean> rows) {
    // Clearing and refilling the same list object, rather than assigning a new one, keeps the
    // adapter that received this list in initView showing the latest rows.
    mLstMsg.clear();
    mLstMsg.addAll(rows);
    msgAdapter.notifyDataSetChanged();
  }
  
  private class SearchKeyWordTask extends AsyncTask<String, Void, List<MessageBean>> {
    @Override
    protected List<MessageBean> doInBackground(String... params) {
      // params[0] is the keyword text; the filter values, "1" and the user's id, mirror those in
      // doLocalMsgSearch, and the rows go through the same getLocalData merge.
      List<List<String>> lstMsg = msgTable.queryLikeWhereAll(
          3, params[0], new int[] {
              1, 2 }, new String[] {
              "1", String.valueOf(mBean.getId()) }, "fromuid, touid");
      return getLocalData(lstMsg);
    }
    
    @Override
    protected void onPostExecute(List<MessageBean> rows) {
      showLocalData(rows);
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
    // Stops the refresh loop while the other screen is open; onActivityResult restarts it only for
    // result code 1, so any other result leaves the list without automatic refresh.
    mHandler.removeCallbacks(viewMsg);
    MessageBean bean = mLstMsg.get(position);
    // A fromUid of 1 opens the notice screen with no extras; any other sender opens the chat
    // screen with the whole bean, which putExtra accepts as Serializable or Parcelable.
    if (bean.getFromUid() == 1) {
      Intent intent = new Intent(getActivity(),
          SyvaRiaNotifyActivity.class);
      startActivityForResult(intent, MYMESSAGEREQUESTCODE);
    } else {
      Intent intent = new Intent(getActivity(),
          SyvaRiaSendMessageActivity.class);
      intent.putExtra("SEND_MESSAGE_KEY", bean);
      startActivityForResult(intent, MYMESSAGEREQUESTCODE);
    }
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View v,
      int position, long id) {
    // The ids are captured before the dialog opens, since a refresh may change what this position
    // points to.
    final String fromUid = String.valueOf(mLstMsg.get(position).getFromUid());
    final String toUid = String.valueOf(mLstMsg.get(position).getToUid());
    
    Dialog alertDialog = new AlertDialog.Builder(getActivity())
        .setTitle("确定删除？")
        .setMessage("您确定删除该条信息吗？")
        .setIcon(R.drawable.ic_launcher)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Deletes the stored rows matching this fromUid and toUid pair without refreshing the
            // list, so the entry disappears at the next timer tick if the loop is running.
            msgTable.deleteMultiple(new int[] { 1,
                2 }, new String[] { fromUid, toUid });
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create();
    alertDialog.show();
    // Returning true consumes the long press, so onItemClick is not also fired for it.
    return true;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reloads at once, then resumes the two-second loop that onItemClick stopped.
    if (resultCode == 1) {
      doLocalMsgSearch();
      mHandler.postDelayed(viewMsg, 2000);
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the pending refresh so the loop stops, though a query task already running still
    // completes and updates the list.
    mHandler.removeCallbacks(viewMsg);
  }
  
}
