/*
 * Menu screen with seven rows: four open the counter screen with a different EXTRA_GZ_TYPE code,
 * two open the search screen with different title strings, and one opens the search history.
 */
package com.syvaria.ying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SyvaRiaPriceActivity extends SyvaRiaBaseFragActivity implements
		 View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_da_ying_home_price);
		findViewById(R.id.releativeHyzg)
				.setOnClickListener(this);
		findViewById(R.id.releativeHypg)
		.setOnClickListener(this);
		findViewById(R.id.releativeHytzg)
		.setOnClickListener(this);
		findViewById(R.id.releativeKy)
		.setOnClickListener(this);
		findViewById(R.id.releativeCc)
		.setOnClickListener(this);
		findViewById(R.id.releativeTk)
		.setOnClickListener(this);
		findViewById(R.id.releativeLastSearch)
		.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The codes do not follow the row order: Hyzg is 1, Hytzg 2, Hypg 3 and Ky 4, the same
		// values the picking screen switches on for EXTRA_GZ_TYPE.
		switch (v.getId()) {
		case R.id.releativeHyzg:
			intent.setClass(getApplicationContext(),
					SyvaRiaCounterActivity.class);
			intent.putExtra("EXTRA_GZ_TYPE", 1);
			startActivity(intent);
			break;
		case R.id.releativeHypg:
			intent.setClass(getApplicationContext(),
					SyvaRiaCounterActivity.class);
			intent.putExtra("EXTRA_GZ_TYPE", 3);
			startActivity(intent);
			break;
		case R.id.releativeHytzg:
			intent.setClass(getApplicationContext(),
					SyvaRiaCounterActivity.class);
			intent.putExtra("EXTRA_GZ_TYPE", 2);
			startActivity(intent);
			break;
		case R.id.releativeKy:
			intent.setClass(getApplicationContext(),
					SyvaRiaCounterActivity.class);
			intent.putExtra("EXTRA_GZ_TYPE", 4);
			startActivity(intent);
			break;
		// The Cc and Tk rows open the same search screen and differ only in the string passed as
		// EXTRA_SEARCH_PARAMS.
		case R.id.releativeCc:
			intent.setClass(getApplicationContext(),
					SyvaRiaTkSearchActivity.class);
			intent.putExtra("EXTRA_SEARCH_PARAMS", getString(R.string.home_cc_title_one));
			startActivity(intent);
			break;
		case R.id.releativeTk:
			intent.setClass(getApplicationContext(),
					SyvaRiaTkSearchActivity.class);
			intent.putExtra("EXTRA_SEARCH_PARAMS", getString(R.string.home_tk_title_one));
			startActivity(intent);
			break;
		// The history screen is opened without extras.
		case R.id.releativeLastSearch:
			intent.setClass(getApplicationContext(),
					SyvaRiaSearchHistoryActivity.class);
			startActivity(intent);
			break;
		
		}

	}
	@Override
	public void onDestroy() {
		// Adds nothing to the base class's teardown.
		super.onDestroy();
	}
	
}
