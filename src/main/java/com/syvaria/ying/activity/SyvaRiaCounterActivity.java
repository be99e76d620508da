/*
 * Builds a freight search form whose title and visible rows depend on the type number passed in
 * EXTRA_GZ_TYPE, then runs the search off the main thread. Each picked value goes into one shared
 * SearchFilterBean, and clearing a row nulls the matching field. The search button first checks
 * that both ports are set. A background task then calls the search logic, writes a history row and
 * opens the result screen with the filter and the list.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.SearchFilterBean;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.SearchHistoryTable;
import com.syvaria.ying.view.RelativeLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search form for one freight type chosen by EXTRA_GZ_TYPE. Each picker row opens
 * SyvaRiaPickingActivity. The request code is the same number as EXTRA_COUNTER_TYPE, so
 * onActivityResult can route the pick back to its row.
 */
public class SyvaRiaCounterActivity extends SyvaRiaBaseActivity
    implements View.OnClickListener, RelativeLayoutView.IActionDelegate
{
  private RelativeLayoutView polId;

  private RelativeLayoutView podId;

  private RelativeLayoutView carrier;

  private RelativeLayoutView route;

  private RelativeLayoutView gzId;

  /**
   * Read from EXTRA_GZ_TYPE in onCreate, and -1 when the extra is missing; it chooses the layout,
   * is sent to the picker and is written into the filter.
   */
  private int mGzFlg;

  /**
   * Reset to 0 on every button search and sent in the filter as a string.
   */
  private int pageIndex = 0;

  /**
   * Each pick field stays null until a pick comes back, and returns to null when its row is
   * cleared.
   */
  private SearchFilterBean mSearchFilterBean;

  private SearchHistoryTable searchHistoryTable;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_da_ying_home_counter);

    findViewById(R.id.btnCounterSearch).setOnClickListener(this);

    // The field starts at 0, so a fresh instance always reads the type from the intent.
    if (mGzFlg == 0)
    {
      mGzFlg = getIntent().getIntExtra("EXTRA_GZ_TYPE", -1);
    }
    // Must come after mGzFlg is set, because the bean copies the type when it is created.
    mSearchFilterBean = initSearchFilterData();

    // The rows must be bound before setButtonEnable changes their visibility and the carrier
    // label.
    initLayoutView();

    searchHistoryTable = SearchHistoryTable.init(getApplicationContext());

    setButtonEnable();
  }

  private void initLayoutView()
  {
    polId = (RelativeLayoutView) findViewById(R.id.counterPolid);
    podId = (RelativeLayoutView) findViewById(R.id.counterPodid);
    carrier = (RelativeLayoutView) findViewById(R.id.counterCarrier);
    route = (RelativeLayoutView) findViewById(R.id.counterRoute);
    gzId = (RelativeLayoutView) findViewById(R.id.counterGuiZhong);

    polId.setDelegate(this);
    podId.setDelegate(this);
    carrier.setDelegate(this);
    route.setDelegate(this);
    gzId.setDelegate(this);

    polId.setDefaultSelection(R.string.home_counter_polid);
    podId.setDefaultSelection(R.string.home_counter_podid);
    carrier.setDefaultSelection(R.string.home_counter_carrier);
    route.setDefaultSelection(R.string.home_counter_route);
    gzId.setDefaultSelection(R.string.home_counter_gz);
  }

  /**
   * Starts with the gz and carrier rows shown and the route row hidden, then adjusts by type: 1
   * hides gz, 2 keeps both rows, 3 hides gz and carrier, and 4 hides gz and relabels carrier. Any
   * other value, such as -1, keeps the default title. The route row stays hidden for every type.
   */
  private void setButtonEnable()
  {
    TextView txtTitleName = (TextView) findViewById(R.id.txtTitleName);
    gzId.setVisibility(View.VISIBLE);
    carrier.setVisibility(View.VISIBLE);
    route.setVisibility(View.GONE);

    switch (mGzFlg)
    {
    case 1:
      gzId.setVisibility(View.GONE);
      txtTitleName.setText(getString(R.string.home_hyzg_title_one));
      break;
    case 2:
      txtTitleName.setText(getString(R.string.home_hytzg_title_one));
      break;
    case 3:
      txtTitleName.setText(getString(R.string.home_hypg_title_one));
      gzId.setVisibility(View.GONE);
      carrier.setVisibility(View.GONE);
      break;
    case 4:
      txtTitleName.setText(getString(R.string.home_ky_title_one));
      carrier.setDefaultSelection(R.string.home_counter_h_gs);
      gzId.setVisibility(View.GONE);
      route.setVisibility(View.GONE);
      break;
    default:
      break;
    }
  }

  /**
   * Uses 1 for the loading port and 2 for the discharge port; pickCarrier, pickRoute and
   * pickGzType use 3, 4 and 5, matching the cases in onActivityResult.
   */
  private void pickPort(int portType)
  {
    Intent itt = new Intent(this, SyvaRiaPickingActivity.class);
    itt.putExtra("EXTRA_GZ_TYPE", mGzFlg);
    itt.putExtra("EXTRA_COUNTER_TYPE", portType);
    startActivityForResult(itt, portType);
  }

  private void pickRoute()
  {
    Intent itt = new Intent(this, SyvaRiaPickingActivity.class);
    itt.putExtra("EXTRA_GZ_TYPE", mGzFlg);
    itt.putExtra("EXTRA_COUNTER_TYPE", 4);
    startActivityForResult(itt, 4);
  }

  private void pickCarrier()
  {
    Intent itt = new Intent(this, SyvaRiaPickingActivity.class);
    itt.putExtra("EXTRA_GZ_TYPE", mGzFlg);
    itt.putExtra("EXTRA_COUNTER_TYPE", 3);
    startActivityForResult(itt, 3);
  }

  private void pickGzType()
  {
    Intent itt = new Intent(this, SyvaRiaPickingActivity.class);
    itt.putExtra("EXTRA_GZ_TYPE", mGzFlg);
    itt.putExtra("EXTRA_COUNTER_TYPE", 5);
    startActivityForResult(itt, 5);
  }

  @Override
  public void pickSelection(RelativeLayoutView cinput)
  {
    switch (cinput.getId())
    {
    case R.id.counterPolid:
      pickPort(1);
      break;
    case R.id.counterPodid:
      pickPort(2);
      break;
    case R.id.counterRoute:
      pickRoute();
      break;
    case R.id.counterCarrier:
      pickCarrier();
      break;
    case R.id.counterGuiZhong:
      pickGzType();
      break;
    default:
      // Only the five picker rows register this delegate, so any other id is treated as a
      // programming error.
      throw new IllegalStateException("click event for unknown view");
    }
  }

  @Override
  public void clearSelection(RelativeLayoutView cinput)
  {
    switch (cinput.getId())
    {
    case R.id.counterPolid:
      cinput.clearSelection(R.string.home_counter_polid);
      // Nulling the loading or discharge port makes isValid reject the next search.
      mSearchFilterBean.setPolId(null);
      break;
    case R.id.counterPodid:
      cinput.clearSelection(R.string.home_counter_podid);
      mSearchFilterBean.setPodId(null);
      break;
    case R.id.counterRoute:
      cinput.clearSelection(R.string.home_counter_route);
      mSearchFilterBean.setRoute(null);
      break;
    case R.id.counterCarrier:
      cinput.clearSelection(R.string.home_counter_carrier);
      mSearchFilterBean.setCarrier(null);
      break;
    case R.id.counterGuiZhong:
      cinput.clearSelection(R.string.home_counter_gz);
      mSearchFilterBean.setTzType(null);
      break;
    default:
      throw new IllegalStateException("click event for unknown view");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancelled picks leave the row and the filter unchanged, and so does a result without an
    // entity.
    if (resultCode == RESULT_OK)
    {
      LogisticsEntity entity = data.getParcelableExtra("EXTRA_SEARCH_DATA");
      if (entity != null)
      {
        switch (requestCode)
        {
        // polid
        case 1:
          // The row shows the entity's toString text, while the entity itself goes into the
          // filter.
          polId.setPickSelection(entity.toString());
          mSearchFilterBean.setPolId(entity);
          break;
        // podid
        case 2:
          podId.setPickSelection(entity.toString());
          mSearchFilterBean.setPodId(entity);
          break;
        // carrier
        case 3:
          carrier.setPickSelection(entity.toString());
          mSearchFilterBean.setCarrier(entity);
          break;
        // route
        case 4:
          route.setPickSelection(entity.toString());
          mSearchFilterBean.setRoute(entity);
          break;
        // gz
        case 5:
          gzId.setPickSelection(entity.toString());
          mSearchFilterBean.setTzType(entity);
          break;
        default:
          break;
        }
      }
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btnCounterSearch:
      if (isValid())
      {
        // Every button press starts a new search at page 0 and writes the type into the filter
        // again before it is sent.
        pageIndex = 0;
        mSearchFilterBean.setPageIndex(String.valueOf(pageIndex));
        mSearchFilterBean.setGzFlg(String.valueOf(mGzFlg));
        executeSearch();
      }
      break;
    default:
      break;
    }
  }

  /**
   * Checks the loading port first, so only one toast appears; with both ports null the user sees
   * only the loading-port message.
   */
  private boolean isValid()
  {
    boolean res = false;
    if (mSearchFilterBean.getPolId() == null)
    {
      showToast(R.string.no_input_polid);
    }
    else if (mSearchFilterBean.getPodId() == null)
    {
      showToast(R.string.no_input_podid);
    }
    else
      res = true;
    return res;
  }

  private void executeSearch()
  {
    // The dialog is hidden only at the end of onPostExecute, after history is written and any
    // result screen has been started.
    final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
    AsyncTask<SearchFilterBean, Void, List<SearchResult>> aSearchTask = new AsyncTask<SearchFilterBean, Void, List<SearchResult>>() {

      @Override
      protected List<SearchResult> doInBackground(SearchFilterBean... params)
      {
        SearchFilterBean filter = params[0];
        // Runs on a worker thread; a null return marks a failed call, which is kept apart from an
        // empty list.
        return filter == null ? null : DyjBussinessLogic.getInstance().search(filter);
      }

      @Override
      protected void onPostExecute(List<SearchResult> result)
      {
        // History is written for every finished search, even when the result is null or empty.
        insertHistory();

        // A null result shows a server error toast, an empty list shows a no-result toast, and any
        // other list opens the result screen.
        if (result != null)
        {
          if (result.size() == 0)
          {
            showToast(R.string.no_result_found);
          }
          else
          {
            Intent itt = new Intent(SyvaRiaCounterActivity.this, SyvaRiaSearchResultActivity.class);
            itt.putExtra("filter", mSearchFilterBean);
            // The cast needs search to return an ArrayList; any other List type would throw
            // ClassCastException here.
            itt.putParcelableArrayListExtra("data",
                (ArrayList<SearchResult>) result);
            startActivity(itt);
          }
        }
        else
        {
          showToast(R.string.error_server_not_response);
        }
        hideProgress(pd);
      }
    };
    aSearchTask.execute(mSearchFilterBean);
  }

  /**
   * Builds one history row of ten strings in fixed order: type, user cid, a constant "0", the ids
   * of the loading port, discharge port, route, carrier and gz type, then both port names joined
   * by four dashes, then the current date time. An unset pick is stored as "0". For example, type
   * 2 with port ids 12 and 34 and nothing else picked starts 2, cid, 0, 12, 34, 0, 0, 0.
   */
  private void insertHistory()
  {
    List<String> lstHistory = new ArrayList<String>();
    lstHistory.add(mSearchFilterBean.getGzFlg());
    int uid = DyjBussinessLogic.getInstance().getmUserInfoBean().getCid();
    lstHistory.add(String.valueOf(uid));
    lstHistory.add("0");
    lstHistory.add(mSearchFilterBean.getPolId() == null ? "0" : mSearchFilterBean.getPolId().getEntityId());
    lstHistory.add(mSearchFilterBean.getPodId() == null ? "0" : mSearchFilterBean.getPodId().getEntityId());
    lstHistory.add(mSearchFilterBean.getRoute() == null ? "0" : mSearchFilterBean.getRoute().getEntityId());
    lstHistory.add(mSearchFilterBean.getCarrier() == null ? "0" : mSearchFilterBean.getCarrier().getEntityId());
    lstHistory.add(mSearchFilterBean.getTzType() == null ? "0" : mSearchFilterBean.getTzType().getEntityId());
    // Reads both port names without a null check. This relies on executeSearch only running after
    // isValid confirmed both ports are set.
    lstHistory.add(mSearchFilterBean.getPolId().getCname() + "----" + mSearchFilterBean.getPodId().getCname());
    lstHistory.add(StringTools.getDateTime());
    searchHistoryTable.insertSingleData(lstHistory);
  }

  /**
   * Only the type is set here; every pick field stays null until the user chooses it.
   */
  private SearchFilterBean initSearchFilterData()
  {
    SearchFilterBean bean = new SearchFilterBean();
    bean.setGzFlg(String.valueOf(mGzFlg));
    return bean;
  }
}
