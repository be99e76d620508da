/*
 * Shows the details of one freight price search result and lets the user call the listed contact
 * or send a summary of the quote. The screen receives three Intent extras: a condition text, a
 * type code ("1"/"2", "3" or "4") and a Parcelable SearchResult. The type code picks the layout
 * and decides which detail-map keys fill which views. onClick later reads those views' displayed
 * text back, using the same type code, to build the outgoing message. All lookups go through
 * getValue and getSpaceValue, which read the map in mResult.
 */
package com.syvaria.ying.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.common.StringTools;

/**
 * @ClassName：SyvaRiaSearchDetailActivity
 * @Description：比价页面明细界面
 */
public class SyvaRiaSearchDetailActivity extends SyvaRiaBaseActivity
        implements View.OnClickListener {
    /**
     * Extra key for the condition text. The text is shown as the page heading and also starts the
     * sent message.
     */
    public static final String SEARCH_CONDITION_DATA = "SEARCH_CONDITION_DATA";
    /** 类型*/
    public static final String SEARCH_GZ_TYPE = "SEARCH_GZ_TYPE";
    /**
     * Extra key for the SearchResult. getValue and getSpaceValue read from mResult without
     * checking it, so the extra must be present.
     */
    public static final String RESULT_DETAIL_DATA = "RESULT_DETAIL_DATA";

    /** 价格*/
    private TextView txtPrice1;
    /**
     * What the five price views hold depends on the type. For types 1/2 they hold the
     * C20GP/C40GP/C40HQ prices, for type 3 Light/Heavey, and for type 4 all five. onClick labels
     * the type 4 values 45+, 100+, 300+, 500+ and 1000+.
     */
    private TextView txtPrice2;
    private TextView txtPrice3;
    private TextView txtPrice4;
    private TextView txtPrice5;
    /** 截关/开船*/
    private TextView txtJg;
    /**
     * Shows SchEnd for types 1/2; the sent message labels it 开船.
     */
    private TextView txtKq;

    /**
     * Filled only for type 3, from WareHouse.
     */
    private TextView txtCk;
    /** ams*/
    private TextView txtAms;
    private TextView txtAfr;
    /** 20gp*/
    private TextView txt20GP1;
    /**
     * The first column of the 20GP row holds the per-ticket DOC fee. The other columns hold the
     * DCF, THC and XSF fees for each container size.
     */
    private TextView txt20GP2;
    private TextView txt20GP3;
    private TextView txt20GP4;

    /** 40gp*/
    private TextView txt40GP1;
    private TextView txt40GP2;
    private TextView txt40GP3;
    private TextView txt40GP4;

    /** 40hq*/
    private TextView txt40HQ1;
    private TextView txt40HQ2;
    private TextView txt40HQ3;
    private TextView txt40HQ4;
    /** 柜子*/
    private TextView txtGz;
    /**
     * Row holding txtGz; it is visible only for type 2.
     */
    private LinearLayout linearGz;
    /** GS*/
    private TextView txtGs;
    /** 航班/航次*/
    private TextView txtHb;
    /** VIA*/
    private TextView txtVia;
    /** 航程天数*/
    private TextView txtRange;

    /**
     * Kept as a field because onClick reads its text back as the start of the sent message.
     */
    private TextView txtConditionTitle;

    /**
     * Kept as a field so onClick dials exactly the number shown.
     */
    private TextView txtCTel;

    private TextView txtMobile;

    private String mConditionData;
    /**
     * Compared with equals throughout, so the SEARCH_GZ_TYPE extra must be set.
     */
    private String mType;
    private SearchResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both reads dereference getExtras() directly, so the Intent must carry extras.
        mConditionData = getIntent().getExtras()
                .getString(SEARCH_CONDITION_DATA);
        mType = getIntent().getExtras().getString(SEARCH_GZ_TYPE);
        mResult = getIntent().getParcelableExtra(RESULT_DETAIL_DATA);

        // Types 1 and 2 share one layout, and types 3 and 4 each have their own. The chosen layout
        // must contain every view that initView uses for that type.
        if (mType.equals("1") || mType.equals("2")) {
            setContentView(R.layout.activity_da_ying_home_search_zg_detail);
        } else if (mType.equals("3")) {
            setContentView(R.layout.activity_da_ying_home_search_pg_detail);
        } else if (mType.equals("4")) {
            setContentView(R.layout.activity_da_ying_home_search_ky_detail);
        }

        // Must run after setContentView, because every findViewById in initView searches the
        // layout set here.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The heading, via, range, date, comment, contact and phone views are used for every type,
        // so all three layouts must contain them.
        txtConditionTitle = (TextView) findViewById(R.id.txtConditionTitle);
        txtConditionTitle.setText(mConditionData);
        TextView titleName = (TextView) findViewById(R.id.txtTitleName);
        txtPrice1 = (TextView) findViewById(R.id.txtPrice1);
        txtPrice2 = (TextView) findViewById(R.id.txtPrice2);
        txtPrice3 = (TextView) findViewById(R.id.txtPrice3);
        txtPrice4 = (TextView) findViewById(R.id.txtPrice4);
        txtPrice5 = (TextView) findViewById(R.id.txtPrice5);

        txtJg = (TextView) findViewById(R.id.txtJg);
        txtKq = (TextView) findViewById(R.id.txtKq);
        txtCk = (TextView) findViewById(R.id.txtCk);

        txtAms = (TextView) findViewById(R.id.txtAms);
        txtAfr = (TextView) findViewById(R.id.txtAfr);

        txt20GP1 = (TextView) findViewById(R.id.txt20GP1);
        txt20GP2 = (TextView) findViewById(R.id.txt20GP2);
        txt20GP3 = (TextView) findViewById(R.id.txt20GP3);
        txt20GP4 = (TextView) findViewById(R.id.txt20GP4);

        txt40GP1 = (TextView) findViewById(R.id.txt40GP1);
        txt40GP2 = (TextView) findViewById(R.id.txt40GP2);
        txt40GP3 = (TextView) findViewById(R.id.txt40GP3);
        txt40GP4 = (TextView) findViewById(R.id.txt40GP4);

        txt40HQ1 = (TextView) findViewById(R.id.txt40HQ1);
        txt40HQ2 = (TextView) findViewById(R.id.txt40HQ2);
        txt40HQ3 = (TextView) findViewById(R.id.txt40HQ3);
        txt40HQ4 = (TextView) findViewById(R.id.txt40HQ4);
        txtGz = (TextView) findViewById(R.id.txtGz);

        linearGz = (LinearLayout) findViewById(R.id.linearGz);

        txtGs = (TextView) findViewById(R.id.txtGs);

        txtHb = (TextView) findViewById(R.id.txtHb);

        txtVia = (TextView) findViewById(R.id.txtVia);
        if (mType.equals("1") || mType.equals("2")) {
            // An empty price shows as "-". For example, a missing C20GP gives "-", while "1200" is
            // shown unchanged.
            txtPrice1.setText(getValue("C20GP").equals("") ? "-" : getValue("C20GP"));
            txtPrice2.setText(getValue("C40GP").equals("") ? "-" : getValue("C40GP"));
            txtPrice3.setText(getValue("C40HQ").equals("") ? "-" : getValue("C40HQ"));
            // Only type 2 gets a different page title; type 1 keeps the title from the layout.
            if (mType.equals("2")) {
                titleName.setText(getString(R.string.price_tzg_detail_title));
            }
            txtGs.setText(getValue("carrierename"));
            txtJg.setText(getValue("SchBegin"));
            txtKq.setText(getValue("SchEnd"));
            TextView txtMt = (TextView) findViewById(R.id.txtMt);

            txtMt.setText(getValue("dockename"));

            // getSpaceValue also maps "0" to "-", so an AMS_ENS of "0" shows as "-".
            txtAms.setText(getSpaceValue("AMS_ENS"));
            txtAfr.setText(getSpaceValue("AFR"));

            // The suffix is added even to the placeholder, giving "- /票" when DOC is missing or
            // zero.
            txt20GP1.setText(getSpaceValue("DOC") + " /票");
            txt20GP2.setText(getSpaceValue("RMB_DCF_20GP"));
            txt20GP3.setText(getSpaceValue("RMB_THC_20GP"));
            txt20GP4.setText(getSpaceValue("RMB_XSF_20GP"));

            // The 40GP and 40HQ rows have no per-ticket fee, so their first column is a fixed "-".
            txt40GP1.setText("-");
            txt40GP2.setText(getSpaceValue("RMB_DCF_40GP"));
            txt40GP3.setText(getSpaceValue("RMB_THC_40GP"));
            txt40GP4.setText(getSpaceValue("RMB_XSF_40GP"));

            txt40HQ1.setText("-");
            txt40HQ2.setText(getSpaceValue("RMB_DCF_40HQ"));
            txt40HQ3.setText(getSpaceValue("RMB_THC_40HQ"));
            txt40HQ4.setText(getSpaceValue("RMB_XSF_40HQ"));
            if (mType.equals("2")) {
                linearGz.setVisibility(LinearLayout.VISIBLE);
                txtGz.setText(getValue("vocname"));
            } else {
                linearGz.setVisibility(LinearLayout.GONE);
            }
        } else if (mType.equals("3")) {
            // Type 3 fills only two prices, and reuses txtGs and txtHb for PgType and schbeginend.
            txtPrice1.setText(getValue("Light").equals("") ? "-" : getValue("Light"));
            txtPrice2.setText(getValue("Heavey").equals("") ? "-" : getValue("Heavey"));
            txtGs.setText(getValue("PgType"));
            txtHb.setText(getValue("schbeginend"));
            txtCk.setText(getValue("WareHouse"));
        } else if (mType.equals("4")) {
            txtPrice1.setText(getValue("C20GP").equals("") ? "-" : getValue("C20GP"));
            txtPrice2.setText(getValue("C40GP").equals("") ? "-" : getValue("C40GP"));
            txtPrice3.setText(getValue("C40HQ").equals("") ? "-" : getValue("C40HQ"));
            txtPrice4.setText(getValue("Light").equals("") ? "-" : getValue("Light"));
            txtPrice5.setText(getValue("Heavey").equals("") ? "-" : getValue("Heavey"));
            txtGs.setText(getValue("carrierename"));
            // Type 4 shows SchBegin in txtHb after passing it through StringTools.getDate.
            txtHb.setText(StringTools.getDate(getValue("SchBegin")));
        }

        txtVia.setText(getValue("VIAename"));
        txtRange = (TextView) findViewById(R.id.txtHc);
        // The day suffix is added even when Range is empty, which shows just "天".
        txtRange.setText(getValue("Range") + "天");

        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        // Keeps only the first 10 characters of each bound. A non-empty value must therefore be at
        // least 10 characters long, or substring throws. An empty bound stays empty, so two
        // missing bounds show "~".
        String strStart = getValue("ValidBegin");
        if (!strStart.equals("")) {
            strStart = strStart.substring(0, 10);
        }
        String strEnd = getValue("ValidEnd");
        if (!strEnd.equals("")) {
            strEnd = strEnd.substring(0, 10);
        }
        txtDate.setText(strStart + "~" + strEnd);

        TextView txtComment = (TextView) findViewById(R.id.txtComment);
        txtComment.setText(getValue("Remarks"));

        TextView txtContact = (TextView) findViewById(R.id.txtContact);
        txtContact.setText(getValue("Manager"));

        txtCTel = (TextView) findViewById(R.id.txtCTel);
        txtCTel.setText(getValue("Phone"));

        txtMobile = (TextView) findViewById(R.id.txtMobile);
        txtMobile.setText(getValue("CMobile"));
        // Clicks go to the comment labels next to the numbers, not to the number views.
        findViewById(R.id.txtCTelComment).setOnClickListener(this);
        findViewById(R.id.txtMobileComment).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
    }

    /**
     * Detail map values are Strings. Null or empty becomes "", so callers
     * never see null.
     */
    private String getValue(String key) {
        String value = mResult.getDetailInfo().get(key);
        if (value == null || TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * Same lookup as getValue, but uses "-" as the placeholder and also treats "0" as missing, so
     * zero fees show as "-".
     */
    private String getSpaceValue(String key) {
        String value = mResult.getDetailInfo().get(key);
        if (value == null || TextUtils.isEmpty(value) || value.equals("0")) {
            value = "-";
        }
        return value;
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which requires the
     * CALL_PHONE permission. The number is used as it appears after "tel:".
     */
    private void callPhone(String phone) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCTelComment: {
                // An empty Phone value leaves the view blank, so the tap does nothing.
                String strTel = txtCTel.getText().toString();
                if (!TextUtils.isEmpty(strTel)) {
                    callPhone(strTel);
                }
                break;
            }

            case R.id.txtMobileComment: {
                String strMobile = txtMobile.getText().toString();
                if (!TextUtils.isEmpty(strMobile)) {
                    callPhone(strMobile);
                }
                break;
            }

            // The message is built from displayed text, not from the map. Placeholders therefore
            // appear in it, for example "20GP:$ -".
            case R.id.btnSend: {
                Intent intent = new Intent(this,
                        SyvaRiaConverSendActivity.class);
                StringBuilder sb = new StringBuilder();
                sb.append(txtConditionTitle.getText().toString()).append(" ");
                if (mType.equals("1") || mType.equals("2")) {
                    // Type code 0 makes currencyText add "$ ", so "1200" becomes "$ 1200".
                    sb.append("20GP:").append(currencyText(txtPrice1.getText()
                            .toString(), 0)).append(" ");
                    sb.append("40GP:").append(currencyText(txtPrice2.getText()
                            .toString(), 0)).append(" ");
                    sb.append("40HQ:").append(currencyText(txtPrice3.getText()
                            .toString(), 0)).append(" ");
                    sb.append(txtGs.getText().toString()).append(" ");
                    sb.append(txtJg.getText().toString()).append("截关").append(" ");
                    sb.append(txtKq.getText().toString()).append("开船").append(" ");
                    sb.append(txtRange.getText().toString()).append(" ");
                    sb.append(txtVia.getText().toString()).append(" ");
                } else if (mType.equals("3")) {
                    // Joins the two type 3 prices with a slash, e.g. "海运费:$ 30/$ 40".
                    sb.append("海运费").append(":")
                            .append(currencyText(txtPrice1
                                    .getText().toString(), 0)
                                    + "/"
                                    + currencyText(txtPrice2
                                    .getText().toString(), 0))
                            .append(" ");
                    // The fixed label is followed by txtHb, which for type 3 holds schbeginend.
                    sb.append("截关/开船").append(" ");
                    sb.append(txtHb.getText().toString()).append(" ");
                    sb.append(txtRange.getText().toString()).append(" ");
                } else if (mType.equals("4")) {
                    // Type 4 uses currency code 1, so every tier is prefixed "¥ ".
                    sb.append("45+").append(":")
                            .append(currencyText(txtPrice1.getText().toString(), 1))
                            .append(" ");
                    sb.append("100+").append(":")
                            .append(currencyText(txtPrice2.getText().toString(), 1))
                            .append(" ");
                    sb.append("300+").append(":")
                            .append(currencyText(txtPrice3.getText().toString(), 1))
                            .append(" ");
                    sb.append("500+").append(":")
                            .append(currencyText(txtPrice4.getText().toString(), 1))
                            .append(" ");
                    sb.append("1000+").append(":")
                            .append(currencyText(txtPrice5.getText().toString(), 1))
                            .append(" ");
                    sb.append(txtHb.getText().toString()).append(" ");
                    sb.append(txtRange.getText().toString()).append(" ");
                }

                // The key must match the one read by SyvaRiaConverSendActivity.
                intent.putExtra("SEND_MSG_KEY",
                        sb.toString());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Code 0 gives "$ " + price and code 1 gives "¥ " + price. Any other code returns "" and drops
     * the price entirely.
     */
    private String currencyText(String price, int type) {
        return type == 0 ? "$ " + price : type == 1 ? "¥ " + price : "";
    }
}
