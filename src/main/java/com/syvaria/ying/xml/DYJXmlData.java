/*
 * A singleton built on the first getInstance call that loads lookup lists from XML files through
 * DyjBussinessLogic and keeps them in memory. Four groups (zg, tz, pg, ky) are maps whose string
 * keys name a kind of file under a per-group folder. Five flat lists each come from one file
 * through initCityEntity. Later getInstance calls replace the static context but return the
 * instance already loaded, so the files are read only on first creation; setters can replace any
 * list afterwards.
 */
package com.syvaria.ying.xml;

import android.content.Context;

import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DYJXmlData {
	private static DYJXmlData dyjXmlData = null;
	/**
	 * Must be set before the constructor runs, because every loader reads it; getInstance assigns
	 * it first for that reason.
	 */
	private static Context mContext = null;

	private List<LogisticsEntity> mapCarrier = null;
	private List<LogisticsEntity> mapRoute = null;
	private List<LogisticsEntity> mapCity = null;
	private List<LogisticsEntity> mapBusiness = null;
	private List<LogisticsEntity> mapUnitType = null;
	private Map<String, List<LogisticsEntity>> mapZg = null;
	private Map<String, List<LogisticsEntity>> mapTz = null;
	private Map<String, List<LogisticsEntity>> mapPg = null;
	private Map<String, List<LogisticsEntity>> mapKy = null;
	/**
	 * Not filled by initData, so it stays null unless setMapTk is called.
	 */
	private Map<String, List<LogisticsEntity>> mapTk = null;

	/**
	 * Field initializers run before the constructor body, so logic is ready when initData calls
	 * the loaders.
	 */
	private DyjBussinessLogic logic = DyjBussinessLogic.getInstance();

	public List<LogisticsEntity> getMapCarrier() {
		return mapCarrier;
	}

	public void setMapCarrier(List<LogisticsEntity> mapCarrier) {
		this.mapCarrier = mapCarrier;
	}

	public List<LogisticsEntity> getMapRoute() {
		return mapRoute;
	}

	public void setMapRoute(List<LogisticsEntity> mapRoute) {
		this.mapRoute = mapRoute;
	}

	public List<LogisticsEntity> getMapCity() {
		return mapCity;
	}

	public void setMapCity(List<LogisticsEntity> mapCity) {
		this.mapCity = mapCity;
	}

	public Map<String, List<LogisticsEntity>> getMapZg() {
		return mapZg;
	}

	public List<LogisticsEntity> getMapBusiness() {
		return mapBusiness;
	}

	public void setMapBusiness(List<LogisticsEntity> mapBusiness) {
		this.mapBusiness = mapBusiness;
	}

	public List<LogisticsEntity> getMapUnitType() {
		return mapUnitType;
	}

	public void setMapUnitType(List<LogisticsEntity> mapUnitType) {
		this.mapUnitType = mapUnitType;
	}

	public void setMapZg(Map<String, List<LogisticsEntity>> mapZg) {
		this.mapZg = mapZg;
	}

	public Map<String, List<LogisticsEntity>> getMapTz() {
		return mapTz;
	}

	public void setMapTz(Map<String, List<LogisticsEntity>> mapTz) {
		this.mapTz = mapTz;
	}

	public Map<String, List<LogisticsEntity>> getMapPg() {
		return mapPg;
	}

	public void setMapPg(Map<String, List<LogisticsEntity>> mapPg) {
		this.mapPg = mapPg;
	}

	public Map<String, List<LogisticsEntity>> getMapKy() {
		return mapKy;
	}

	public void setMapKy(Map<String, List<LogisticsEntity>> mapKy) {
		this.mapKy = mapKy;
	}

	public Map<String, List<LogisticsEntity>> getMapTk() {
		return mapTk;
	}

	public void setMapTk(Map<String, List<LogisticsEntity>> mapTk) {
		this.mapTk = mapTk;
	}

	private DYJXmlData() {
		initData();
	}

	public static DYJXmlData getInstance(Context context) {
		// Replaced on every call, though it is only read while the first call constructs the
		// instance.
		mContext = context;
		if (dyjXmlData == null)
			dyjXmlData = new DYJXmlData();
		return dyjXmlData;
	}

	private void initData() {
		initZgData();
		initTzData();
		initPgData();
		initKyData();
		initCarrierData();
		initRouteData();
		initCityData();
		initBusinessData();
		initUnitTypeData();
	}

	private void initZgData() {
		Map<String, List<LogisticsEntity>> zgMap = createNewMap();
		// Keys are the decimal text of the third argument: "1" load, "2" dest, "3" boat, "4"
		// route. The fourth argument is fixed per group: 1 here, then 2 for tz, 3 for pg and 4 for
		// ky.
		zgMap.put(String.valueOf(1), logic.initLogisticsEntity(mContext,
				"zhenggui/load.xml", 1, 1));
		zgMap.put(String.valueOf(2), logic.initLogisticsEntity(mContext,
				"zhenggui/dest.xml", 2, 1));
		zgMap.put(String.valueOf(3), logic.initLogisticsEntity(mContext,
				"zhenggui/boat.xml", 3, 1));
		zgMap.put(String.valueOf(4), logic.initLogisticsEntity(mContext,
				"zhenggui/route.xml", 4, 1));
		setMapZg(zgMap);
	}

	private void initTzData() {
		Map<String, List<LogisticsEntity>> tzMap = createNewMap();
		tzMap.put(String.valueOf(1), logic.initLogisticsEntity(mContext,
				"tezhonggui/load.xml", 1, 2));
		tzMap.put(String.valueOf(2), logic.initLogisticsEntity(mContext,
				"tezhonggui/dest.xml", 2, 2));
		tzMap.put(String.valueOf(3), logic.initLogisticsEntity(mContext,
				"tezhonggui/boat.xml", 3, 2));
		tzMap.put(String.valueOf(4), logic.initLogisticsEntity(mContext,
				"tezhonggui/route.xml", 4, 2));
		// Only the tz group has key "5", loaded from GuiZhong.xml.
		tzMap.put(String.valueOf(5), logic.initLogisticsEntity(mContext,
				"tezhonggui/GuiZhong.xml", 5, 2));
		setMapTz(tzMap);
	}

	private void initPgData() {
		Map<String, List<LogisticsEntity>> pgMap = createNewMap();
		pgMap.put(String.valueOf(1), logic.initLogisticsEntity(mContext,
				"pingui/load.xml", 1, 3));
		pgMap.put(String.valueOf(2), logic.initLogisticsEntity(mContext,
				"pingui/dest.xml", 2, 3));
		// The pg group has no key "3", so getMapPg().get("3") returns null.
		pgMap.put(String.valueOf(4), logic.initLogisticsEntity(mContext,
				"pingui/route.xml", 4, 3));
		setMapPg(pgMap);
	}

	private void initKyData() {
		Map<String, List<LogisticsEntity>> kyMap = createNewMap();
		kyMap.put(String.valueOf(1), logic.initLogisticsEntity(mContext,
				"kongyun/load.xml", 1, 4));
		kyMap.put(String.valueOf(2), logic.initLogisticsEntity(mContext,
				"kongyun/dest.xml", 2, 4));
		kyMap.put(String.valueOf(3), logic.initLogisticsEntity(mContext,
				"kongyun/boat.xml", 3, 4));
		kyMap.put(String.valueOf(4), logic.initLogisticsEntity(mContext,
				"kongyun/route.xml", 4, 4));
		setMapKy(kyMap);
	}

	/**
	 * Each flat list comes from a single asset file with no group or kind arguments.
	 */
	private void initCarrierData() {
		setMapCarrier(logic.initCityEntity(mContext, "carrier.xml"));
	}

	private void initRouteData() {
		setMapRoute(logic.initCityEntity(mContext, "searoute.xml"));
	}

	private void initCityData() {
		setMapCity(logic.initCityEntity(mContext, "city.xml"));
	}

	private void initBusinessData() {
		setMapBusiness(logic.initCityEntity(mContext, "btype.xml"));
	}

	private void initUnitTypeData() {
		setMapUnitType(logic.initCityEntity(mContext, "utype.xml"));
	}

	/**
	 * Each group gets its own HashMap, so groups never share entries.
	 */
	private Map<String, List<LogisticsEntity>> createNewMap() {
		return new HashMap<String, List<LogisticsEntity>>();
	}
}
