/*
 * Shows a list of entries loaded by a background getDRInfo call when the screen opens. The user
 * can refine the list through SyvaRiaDaRenChildActivity, whose returned ResultDRBean replaces the
 * entries. On both paths daRenList is cleared and refilled, and then daRenAdapter is notified.
 * Adapter callbacks open a detail screen or a message screen for a row. Scroll events tag the list
 * with whether its end is visible, and an idle scroll uses that tag to slide the refresh view in
 * or out.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.DaRenAdapter;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.ResultDRBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.callback.ICallback;
import com.syvaria.ying.callback.ISendCallback;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.util.ArrayList;
import java.util.List;

public class SyvaRiaDaRenActivity extends SyvaRiaBaseFragActivity
    implements View.OnClickListener, AbsListView.OnScrollListener {

    public static final String DA_REN_RESULT_VALUE = "DA_REN_RESULT_VALUE";// 返回的值之key
    public static final String DA_REN_SEARCH_VALUE = "DA_REN_SEARCH_VALUE";// 检索的值之key

    private ListView lstDaRenSub;// 达人检索结果的ListView

    private TextView txtHomeSearch;// 达人检索按钮

    /**
     * Slides in when scrolling stops with the list end visible, and slides out otherwise or when
     * tapped.
     */
    private View  refreshView;
    
    private List<DaRenBean> daRenList = new ArrayList<DaRenBean>();// 存放需要在列表中显示的数据
    
    private DaRenAdapter daRenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_da_ren_sub);
        // 设定列表数据
        daRenAdapter = new DaRenAdapter(getApplicationContext(),
                R.layout.activity_da_ying_home_da_ren_sub_item, daRenList, ysCallBack,sendMsgCallBack, dm);
        // Every later update clears and refills daRenList and then calls notifyDataSetChanged on
        // this adapter.
        lstDaRenSub = (ListView)findViewById(R.id.lstDaRenSub);
        lstDaRenSub.setAdapter(daRenAdapter);
        // 设定达人输入页面
        txtHomeSearch = (TextView)findViewById(R.id.edtHomeSearch);
        txtHomeSearch.setOnClickListener(this);
        // 刷新界面
        refreshView = findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                refreshViewOut();
            }
        });
        // 首次进来即检索
        doSearch();
        // onScrollStateChanged reads the tag that onScroll writes on the list.
        lstDaRenSub.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 达人检索
        case R.id.edtHomeSearch:
            // 检索条件参数
            Intent intent = new Intent(this,
                    SyvaRiaDaRenChildActivity.class);
            intent.putExtra("DA_REN_CHILD_FLG_VALUE", 0);
            // The request code is not checked in onActivityResult; only the result code and the
            // data decide whether results are applied.
            startActivityForResult(intent, 1);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one instead of
        // the one that started the activity.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FIRST_USER with data is handled; any other result leaves the list and the
        // title as they were.
        if (resultCode == RESULT_FIRST_USER
                && data != null) {
            // 接收达人报价检索画面返回的值
            ResultDRBean bean = (ResultDRBean) data.getExtras().getSerializable(
                    DA_REN_RESULT_VALUE);// 接收到的检索结果
            // 接收检索的标题
            String title = data.getExtras().getString(DA_REN_SEARCH_VALUE);

            // The list is replaced only when the result code is 1, but the returned title is shown
            // either way.
            if (bean.getResult() == 1) {// 成功
                daRenList.clear();

                for (DaRenBean daBean : bean.getDaRenList()) {
                    daRenList.add(daBean);
                }
                daRenAdapter.notifyDataSetChanged();
            }

            txtHomeSearch.setText(title);
        }
    }

    // 异步检索
    private void doSearch() {
        // Loads the first list with fixed arguments and the current user's id.
        final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
        AsyncTask<Void, Void, ResultDRBean> daRenTask = new AsyncTask<Void, Void, ResultDRBean>() {

            @Override
            protected ResultDRBean doInBackground(Void... params) {      
                ResultDRBean drBean = null;
                UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
                // Any exception leaves drBean null, and onPostExecute reports that the same way as
                // a result code other than 1.
                try {
                    drBean = DyjBussinessLogic.getInstance().getDRInfo("100", "-1", "-1",
                        "-1", "-1", "-1", String.valueOf(bean.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                return drBean;
            }

            @Override
            protected void onPostExecute(ResultDRBean result) {
                // The dialog is dismissed before the outcome is handled, so the failure toast
                // appears after it closes.
                hideProgress(pd);
                if (result != null && result.getResult() == 1) {
                    daRenList.clear();
                    for (DaRenBean daBean : result.getDaRenList()) {
                        daRenList.add(daBean);
                    }
                    daRenAdapter.notifyDataSetChanged();  
                } else {
                    showToast(R.string.no_result_found);
                }
            }
        };
        // 执行检索
        daRenTask.execute();
    }

    /**
     * Opens the detail screen for the row at index; an index past the end of the list is ignored.
     */
    private ICallback ysCallBack = new ICallback() {
        @Override
        public void onClick(int index) {
            if (daRenList == null || daRenList.size() <= index) {
                return;
            } else {
                Intent intent = new Intent(getApplicationContext(), SyvaRiaDaRenYsActivity.class);
                intent.putExtra("DA_REN_YS_DETIAL_VALUE", 
                        daRenList.get(index));
                intent.putExtra("DA_REN_YS_TITLE_VALUE", "2");
                SyvaRiaDaRenActivity.this.startActivity(intent);
            }
        }
    };
    
    /**
     * Builds a message with the tapped row's uid as fromUid and the current user's id as toUid,
     * then opens the send screen.
     */
    private ISendCallback sendMsgCallBack = new ISendCallback() {
        @Override
        public void onClick(int uid,String rname,int pbussiness) {
            Intent intent = new Intent(getApplicationContext(), SyvaRiaSendMessageActivity.class);
            MessageBean bean = new MessageBean();
            bean.setFromUid(uid);
            // 修改为本人的id
            bean.setToUid(DyjBussinessLogic.getInstance().getmUserInfoBean().getId());
            bean.setRname(rname);
            bean.setPbusiness(pbussiness);
            intent.putExtra("SEND_MESSAGE_KEY", bean);
            SyvaRiaDaRenActivity.this.startActivity(intent);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only once scrolling stops; the tag is 1 when the last row was visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (Integer.parseInt(view.getTag().toString()) == 1) {
                // The visibility checks keep the slide animation from replaying on every idle
                // event.
                if (refreshView.getVisibility() == View.GONE)
                    refreshViewIn();
            } else {
                if (refreshView.getVisibility() == View.VISIBLE)
                    refreshViewOut();
            }
            System.out.println("changed ============= ");
            daRenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // For example, first visible 10 with 5 visible and 15 in total gives 15 >= 15, so the tag
        // is 1; with first visible 3 the sum is 8 < 15 and the tag is 0. An empty list gives 0 >=
        // 0, so the tag is 1.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            view.setTag(1);
        } else {
            view.setTag(0);
        }
    }

    void refreshViewIn() {
        refreshView.setVisibility(View.VISIBLE);
        // Starts 100 pixels below its place and slides up over 200 ms; setFillAfter keeps the end
        // position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 100, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        refreshView.startAnimation(anim);
    }

    void refreshViewOut() {
        // Slides down 100 pixels, and the view is set GONE right after the animation starts.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 100);
        anim.setDuration(200);
        anim.setFillAfter(true);
        refreshView.startAnimation(anim);
        refreshView.setVisibility(View.GONE);
    }
}
