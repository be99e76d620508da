/*
 * Central singleton for a logistics client: it calls a remote XML service, turns the replies into
 * beans, and also reads bundled assets, the local message database, shared preferences and a
 * search-history file. Most request methods fill the {placeholders} in an endpoint template, or
 * post an XML body built by CreateMapOrXml, send it through NetTool, hand the reply to
 * DXWXmlParser with the tag names of interest, and walk the returned node tree into beans. The
 * current user bean is shared state: login, register, modSign and modPerInfo replace it, while
 * search, searchHotLine and searchDetailPrice read its ids and fall back to 0 when it is unset.
 * Local lists come from DyjDbHelper cursors, and mergeMsgData and mergeNotifyData insert only the
 * server entries the database does not already hold. setBigIcon and setLittleIcon must run before
 * the icon lookups.
 */
package com.syvaria.ying.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.CheckFriendBean;
import com.syvaria.ying.bean.CompanyGzCountBean;
import com.syvaria.ying.bean.ContactBean;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.MsgBean;
import com.syvaria.ying.bean.ResultAdvBean;
import com.syvaria.ying.bean.ResultDRBean;
import com.syvaria.ying.bean.SearchCompanyBean;
import com.syvaria.ying.bean.SearchCompanyResultBean;
import com.syvaria.ying.bean.SearchFilterBean;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.bean.StorageBean;
import com.syvaria.ying.bean.UserAdvBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.comparator.ComparatorDescMsg;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.db.DyjDbHelper;
import com.syvaria.ying.xml.CreateMapOrXml;
import com.syvaria.ying.xml.DXWXmlNode;
import com.syvaria.ying.xml.DXWXmlParser;
import com.syvaria.ying.xml.DYJXmlData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DyjBussinessLogic {
	/**
	 * 服务接口地址
	 */
	private static final String URL_BASE_DEBUG = "http://service.example:80/Service/";
	/**
	 * The endpoint templates below hold {name} placeholders that each request method fills with
	 * String.replace. A placeholder must be spelled exactly as the method replaces it, including
	 * {pbusienss} in the two user-list templates. Otherwise the braces are sent as literal text.
	 */
	private static final String URL_BASE = "http://service.example:80/Service/";
	public static final String URL_BASE_ADDR = "service.example:80";
	public static final String ADDR = "service.example";
	/**
	 * 获取验证接口,获取到验证码连接（会向手机发送验证码）
	 */
	public static final String URL_GET_AUTH_CODE = URL_BASE_DEBUG + "GetYZM/{mobile}";
	/**
	 * 发送验证码接口
	 */
	public static final String URL_GET_SEND_CODE = URL_BASE_DEBUG + "SendYZM/{mobile}/{syspass}";
	/**
	 * 短信验证后注册接口
	 */
	public static final String URL_REGISTER = URL_BASE_DEBUG + "UserReg/";
	
	/**
	 * 上传头像信息地址
	 */
	public static final String URL_UPLOAD_PHOTO = URL_BASE_DEBUG + "UploadPhoto/";
	
	/**
	 * 修改签名信息
	 */
	public static final String URL_MOD_SIGN_INFO = URL_BASE + "ModSign/{id}/{sign}";
	
	/**
	 * 修改个人信息
	 */
	public static final String URL_MOD_PER_INFO = URL_BASE + "ModPerInfo/{id}/{name}/{pass}/{usex}/{pcity}/{pbusiness}/{trade}";
	
	/**
	 * 设置用户模板
	 */
	public static final String URL_SET_USER_ADV = URL_BASE + "SetUserADV/{id}/{uid}/{carrierId}/{routeId}/{business}";
	
	/**
	 * 获取用户模板接口
	 */
	public static final String URL_GET_USER_ADV = URL_BASE + "GetUserADV/{id}/{business}";
	
	/**
	 * 达人信息接口
	 */
	public static final String URL_GET_DR_INFO = URL_BASE + "GetDRInfo/{topNum}/{pcity}/{pbusienss}/{carrierId}/{routeId}/{utype}/{uid}";
	
	/**
	 * 老板信息接口
	 */
	public static final String URL_GET_BOSS_INFO = URL_BASE + "GetBossInfo/{topNum}/{pcity}/{pbusienss}/{carrierId}/{routeId}/{utype}/{uid}";
	
	/**
	 * 好友信息接口
	 */
	public static final String URL_GET_FRIEND_INFO = URL_BASE + "GetUserFriend/{uid}";
	
	/**
	 * 查询好友接口
	 */
	public static final String URL_CHECK_FRIEND_INFO = URL_BASE + "CheckFriends/{mobile}/{uid}";
	/**
	 * 添加好友接口
	 */
	public static final String URL_ADD_FRIEND_INFO = URL_BASE + "AddFriends/{fromUid}/{toUid}";
	
	/**
	 * 删除联系人、老板联系单位
	 */
	public static final String URL_DELETE_FRIEND_INFO = URL_BASE + "DeleteUserReleation/{fromUid}/{toUid}";
	
	/**
	 * 仓储单位列表
	 */
	public static final String URL_GET_STORAGE_INFO = URL_BASE + "GetStorageInfo/{comptype}";
	
	/**
	 * 添加消息
	 */
	public static final String URL_INSERT_MSG = URL_BASE + "InsertMsg/";
	/**
	 * 发送消息
	 */
	public static final String URL_SEND_MESSAGE_INFO = URL_BASE + "SendMessage/";
	
	/**
	 * 更新消息
	 */
	public static final String URL_UPDATE_MESSAGE_INFO = URL_BASE + "UpdateMsgStatus/";
	/**
	 * 获取消息数量接口
	 */
	public static final String URL_GET_MCOUNT_INFO = URL_BASE + "GetMCount/{uid}";
	
	/**
	 * 获取消息
	 */
	public static final String URL_GET_MESSAGE_INFO = URL_BASE + "GetMessageInfo/{fromUid}/{toUid}/{mcount}";
	
	/**
	 * 发送通知
	 */
	public static final String URL_SEND_NOTIFY_MSG = URL_BASE + "SendNotifyMsg/{phone}/{content}";
	
	/**
	 * 搜索分页接口
	 */
	public static final String URL_SEARCH = URL_BASE + "Search/{gzflg}/{Uid}/{searchType}";
	
	/**
	 * 搜索框模糊搜索热门港口接口
	 */
	public static final String URL_SEARCH_HOT = URL_BASE + "SearchHot/{gzflg}/{Uid}/{PODname}";
	
	/**
	 * KY搜索接口
	 */
	public static final String URL_SEARCH_KY = URL_BASE + "SearchKY/{Uid}/{searchType}";
	
	/**
	 * 价格详情接口
	 */
	public static final String URL_SEARCH_ZG_DETAIL = URL_BASE + "GetZGDetail/{id}/{uid}";
	/**
	 * These are the detail templates for the other freight tabs. searchDetailPrice picks one by
	 * gzFlg, then fills {id} with the result id and {uid} with the current user's id.
	 */
	public static final String URL_SEARCH_TZ_DETAIL = URL_BASE + "GetTZGDetail/{id}/{uid}";
	public static final String URL_SEARCH_PG_DETAIL = URL_BASE + "GetPGDetail/{id}/{uid}";
	public static final String URL_SEARCH_KY_DETAIL = URL_BASE + "GetKYDetail/{id}/{uid}";
	
	/**
	 * 登录接口
	 */
	public static final String URL_LOGIN = URL_BASE + "UserLogin/{USERNAME}/{PASS}";
	
	
	/**
	 * 获取用户信息接口
	 */
	public static final String URL_GET_USER_INFO = URL_BASE + "GetUserInfo/{id}";
	
	/**
	 * 获取用户发送忘记密码信息
	 */
	public static final String URL_SEND_FORGET_PASS_MSG = URL_BASE + "SendForgetPass/{phone}";
	
	/**
	 * 获取消息列表接口
	 */
	public static final String URL_MSG = URL_BASE + "GetMsgInfo/{cid}/{searchType}";
	
	/**
	 * 获取公司用户列表接口
	 */
	public static final String URL_MSG_BOSS = URL_BASE + "GetCompanyUserList/{utype}/{id}";
	
	/**
	 * 通知信息接口
	 */
	public static final String URL_MSG_NOTIFY = URL_BASE + "GetNotifyMsgInfo/{cid}/{uid}";
	
	/**
	 * ModFriendQ接口
	 */
	public static final String URL_MOD_FRIENDQ_INFO = URL_BASE + "ModFriendQ/{id}";
	/**
	 * 根据ID获取公司信息
	 */
	public static final String URL_MOBILE_COMPANY = URL_BASE + "GetMobileCompanyUser/{id}";
	/**
	 * 根据关键字搜索公司接口
	 */
	public static final String URL_COMPANY = URL_BASE + "SearchMobileCompany/{cname}/{pageIndex}/{pageSize}";
	
	/**
	 * 根据公司id获取各类资源数量接口
	 */
	public static final String URL_COMPANY_GZ_COUNT = URL_BASE + "SearchMobileCompanyGzCount/{cid}";
	
	/**
	 * 下载地址
	 */
	public static final String DOWN_ADDR = "download.example";
	/**
	 * logo下载地址
	 */
	public static final String URL_DOWN_LOGO = "http://download.example:80/app/Android/";
	
	/**
	 * 最新版本信息地址
	 */
	public static final String URL_DOWN_APK_VER = "http://download.example:80/app/Android/ver/version.xml";
	public static final String URL_DOWN_APK = "http://download.example:80/app/Android/ClientV3.apk";
	public static final String URL_DOWN_ADDR = "download.example:80";
	public static final String URL_DOWN_PHOTO_PATH = "http://service.example:80/photo/";
	/**
	 * 提交订单地址（ZG/TZ/PG）
	 */
	public static final String URL_ORDER = URL_BASE_DEBUG + "OrderZgTzPg/";
	
	/**
	 * APK本地保存路径
	 */
	public static final String SAVE_SDCARD_NAME = "Android/";
	public static final String APK_NAME = "ClientV3.apk";
	/**
	 * Resolved once when the class loads: the external storage path, followed by SAVE_SDCARD_NAME
	 * and APK_NAME.
	 */
	public static final String SD_CARD_APK = Environment.getExternalStorageDirectory().getPath()+"/" + SAVE_SDCARD_NAME + APK_NAME;
	
	/**
	 * 提交订单地址（KY）
	 */
	public static final String URL_ORDER_KY = URL_BASE_DEBUG + "OrderKy/";
	
	public static final String SEARCH_ALL = "0";
	public static final String SEARCH_ORDER_PRICE = "1";
	public static final String SEARCH_TE_PRICE = "2";
	
	/**
	 * 常量定义
	 */
	public static final String EXTRA_GZ_TYPE = "EXTRA_GZ_TYPE";
	public static final String EXTRA_HOT_LINE_ID = "EXTRA_HOT_LINE_ID";
	public static final String EXTRA_COUNTER_TYPE = "EXTRA_COUNTER_TYPE";
	public static final String EXTRA_SEARCH_DATA = "EXTRA_SEARCH_DATA";
	public static final String EXTRA_SEARCH_FILTER = "EXTRA_SEARCH_FILTER";
	public static final String EXTRA_SEARCH_HOT_DATA = "EXTRA_SEARCH_HOT_DATA";
	public static final String SELECT_WHICH_TAB = "SELECT_WHICH_TAB";
	
	/**
	 * Compared against SearchFilterBean.gzFlg after parsing it to int. TAB_SELECT_KY switches
	 * search, detail and order requests to their KY endpoints. searchDetailPrice accepts only 1 to
	 * 4.
	 */
	public static final int TAB_SELECT_ZG = 1; 
	public static final int TAB_SELECT_TZ = 2; 
	public static final int TAB_SELECT_PG = 3; 
	public static final int TAB_SELECT_KY = 4; 
	public static final int TAB_SELECT_TK = 5; 
	
	public static final String EXTRA_HOT_LINE = "1"; 
	public static final String EXTRA_KY_HOT_LINE = "2"; 
	/**
	 * 常量定义
	 */
	public static final int EXTRA_POLID = 1;
	public static final int EXTRA_PODID = 2;
	public static final int EXTRA_CARRIER = 3;
	public static final int EXTRA_ROUTE = 4;
	public static final int EXTRA_GZ = 5;
	
	/**
	 * 全局变量－－保存用户信息
	 */
	private UserInfoBean mUserInfoBean;
	//手机注册各个节点标签
	public static final String[] MSG_REGISTER = {
		"Id",
		"Status",
		"Usex",
		"LName",
		"RName",
		"pCity",
		"phascharge",
		"pScount",
		"pRcount",
		"Mobile",
		"CId",
		"UserType",
		"Result",
		"pbusiness",//14
		"pPlace",//15
		"accreditation",
		"acccomment",
		"sign",
		"trade",//19
		"isboss",
		"photoName"
	};
	/**
	 * The single tag handed to DXWXmlParser by getUserAdv, which then walks UserAdvItem, Items and
	 * SearchResultItem in turn.
	 */
	public static final String[] USER_ADV = {
		"UserAdvItem"
	};
	
	//搜索历史父节点标签
	private static final String[] PARENT_HISTORY_TAG = {
		"searchType",
		"gzFlg",
		"polId",
		"podId",
		"route",
		"carrier",
		"tzType",
		"pageIndex",
		"pageSize",
		"sort",
		"dir"
	};
	
	
	/**
	 * 公司搜索标签
	 */
	private static final String[] COMPANY_TAG = {
		"Id",
		"cType",
		"cname",
		"pCity",
		"pInfo",
		"pbusiness",
		"phone",
		"pintroduction",
		"plogo",
		"contacts",
		"updatetime"
	};
	public static final String CONTACT_MSG_ID = "20";
	public static final String BOSS_MSG_ID = "50";
	/**
	 * 消息标签
	 */
	public static final String[] MSG_TAB = {
		"carriername",
		"ctype",
		"contact",
		"connecttype",
		"cname",
		"datano",
		"fromcid",
		"id",
		"isreaded",
		"message",
		"podname",
		"keyid",
		"phone",
		"polname",
		"gzname",
		"plogo",
		"routename",
		"sendtype",
		"tocid",
		"updatetime",
		"fromuid",
		"touid",
		"fid"
	};
	
	/**
	 * 老板列表标签
	 */
	private static final String[] MSG_BOSS_TAB = {
		"Id",
		"Mobile",
		"cname",
		"ctype",
		"plogo",
		"rname",
		"ucode",
		"utype",
		"pinfo",
		"Cid"
	};
	//搜索历史子节点标签
	private static final String[] CHILD_HISTORY_TAG = {
	"id",
	"name",
	"ename"
};
	/**
	 * Shared pattern for history timestamps, getPreDate and getTime. Every field is zero-padded
	 * and ordered from year down to second, so comparing two formatted strings with compareTo
	 * gives the same order as comparing the dates.
	 */
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	/**
	 * Private so that the only instance comes from getInstance.
	 */
	private DyjBussinessLogic(){}

	public UserInfoBean getmUserInfoBean() {
		return mUserInfoBean;
	}

	/**
	 * Called by login, register, modSign and modPerInfo with the freshly parsed reply. search,
	 * searchHotLine and searchDetailPrice later read this bean for their user slots.
	 */
	public void setmUserInfoBean(UserInfoBean mUserInfoBean) {
		this.mUserInfoBean = mUserInfoBean;
	}
	
	/**
	 * 单例
	 */
	private static DyjBussinessLogic mDyjBussinessLogic = null;
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards. The user bean
	 * and icon arrays stored on it are therefore seen by every caller that goes through
	 * getInstance.
	 */
	public static DyjBussinessLogic getInstance(){
		if(mDyjBussinessLogic == null){
			mDyjBussinessLogic = new DyjBussinessLogic();
		}
		return mDyjBussinessLogic;
	}

	

	/**
	 * 获取用户信息接口
	 */
	public UserInfoBean getUserInfo(String id){
		// Returns null when the request or parsing throws IOException or XmlPullParserException;
		// otherwise returns a bean filled tag by tag from the MSG_REGISTER nodes. Unlike login,
		// the result is not stored as the current user.
		String url = URL_GET_USER_INFO.replace("{id}", id);
		String xml;
		UserInfoBean userInfo = null;
		try {
			xml = NetTool.sendSimpleGetRequest(url);
			DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
			List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			userInfo = new UserInfoBean();
			for(DXWXmlNode node : nodes) {
				setUserBean(userInfo, node);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * 登录接口
	 */
	public int login(String username, String password){
		String s = URL_LOGIN.replace("{USERNAME}", username).replace("{PASS}", password);
		try {
			String xml = NetTool.sendSimpleGetRequest(s);
			
			DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
			List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			UserInfoBean login = new UserInfoBean();
			for(DXWXmlNode node : nodes) {
				setUserBean(login, node);
			}
			// The parsed bean becomes the current user whatever its Result value, so callers must
			// check the returned code before relying on the stored user.
			setmUserInfoBean(login);
			// Returns the server's Result tag. -1 comes only from the network or XML errors caught
			// below; other exceptions, such as a non-numeric field, reach the caller.
			return login.getResult();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * 发送通知接口
	 */
	public int sendNotifyMsg(String mobile, String msg) throws Exception{
		String url = URL_SEND_NOTIFY_MSG.replace("{phone}", mobile);
		// Only the message text is UTF-8 URL-encoded; the phone number goes into the path as
		// given.
		String s = url.replace("{content}", URLEncoder.encode(msg,"UTF-8"));
		try {
			// The reply body is ignored. 1 means the request completed; -1 means it threw
			// MalformedURLException or IOException. Other exceptions propagate through the throws
			// clause.
			NetTool.sendSimpleGetRequest(s);
			return 1;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 发送忘记密码的消息接口
	 */
	public int sendForgetPassMsg(String phone) throws Exception{
		String s = URL_SEND_FORGET_PASS_MSG.replace("{phone}", phone);
		try {
			NetTool.sendSimpleGetRequest(s);
			return 1;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 注册接口
	 */
	public int register(String[] key, String[] value) throws Exception{
		// Posts an XML body that CreateMapOrXml builds under the UserReg name from the parallel
		// key and value arrays. Network and parse errors are not caught here and reach the caller.
		String xml = NetTool.sendXmlRequest(URL_REGISTER, CreateMapOrXml.getRequestXml(key, value, "UserReg"));
		DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		UserInfoBean register = new UserInfoBean();
		for(DXWXmlNode node : nodes) {
			setUserBean(register, node);
		}
		// The reply replaces the current user whether registration succeeded or not. Only the
		// returned Result tells the two apart.
		setmUserInfoBean(register);
		return register.getResult();
	}
	
	/**
	 * 获取验证码接口
	 */
	public int getYZM(String mobile) throws Exception{
		String s = URL_GET_AUTH_CODE.replace("{mobile}", mobile);
		try {
			// Success means only that the request completed. Whether a code was actually sent is
			// not read from the reply.
			NetTool.sendSimpleGetRequest(s);
			return 1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 验证验证码接口
	 */
	public int sendYZM(String mobile, String syspass) throws Exception{
		String s = URL_GET_SEND_CODE.replace("{mobile}", mobile).replace("{syspass}", syspass);
		// Checks the code the user typed against the server. The reply is parsed like a user
		// record only to read its Result value, and the current user is not touched.
		String xml = NetTool.sendSimpleGetRequest(s);
		
		DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		UserInfoBean userInfo = new UserInfoBean();
		for(DXWXmlNode node : nodes) {
			setUserBean(userInfo, node);
		}
		return userInfo.getResult();
	}
	/**
	 * ModFriendQ接口
	 */
	public int modFriendQ(String id){
		String s = URL_MOD_FRIENDQ_INFO.replace("{id}", id);
		try {
			// Any exception, not only a network error, turns into -1, and the reply body is never
			// inspected.
			NetTool.sendSimpleGetRequest(s);
			return 1;
		} catch (Exception e) {
			// 失败时返回-1
		}
		return -1;
	}
	/**
	 * 修改签名信息接口
	 */
	public int modSign(String id, String strSign)throws Exception{
		String url = URL_MOD_SIGN_INFO.replace("{id}", id);
		// The signature is trimmed and UTF-8 URL-encoded before it replaces {sign}; {id} is
		// inserted as given. A null signature throws on trim.
		String s = URLEncoder.encode(strSign.trim(), "UTF-8");
		String xml = NetTool.sendSimpleGetRequest(url.replace("{sign}", s));
		DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		UserInfoBean userInfo = new UserInfoBean();
		for(DXWXmlNode node : nodes) {
			setUserBean(userInfo, node);
		}
		setmUserInfoBean(userInfo);
		return userInfo.getResult();
	}
	/**
	 * 上传照片接口
	 */
	public int uploadPhoto(String[] key, String[] value) throws Exception{
		// The reply is read only for its Result; the current user stays unchanged even though the
		// upload changes the photo.
		String xml = NetTool.sendXmlRequest(URL_UPLOAD_PHOTO, CreateMapOrXml.getRequestXml(key, value, "UploadParam"));
		DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		UserInfoBean userInfo = new UserInfoBean();
		for(DXWXmlNode node : nodes) {
			setUserBean(userInfo, node);
		}
		return userInfo.getResult();
	}
	/**
	 * 修改个人信息接口
	 */
	public int modPerInfo(String id, String name, String pass, String usex, 
			String pcity, String pbusiness,String trade) throws Exception{
		String url = URL_MOD_PER_INFO.replace("{id}", id);
		// Name and city are trimmed and URL-encoded; password, sex, business and trade go into the
		// path unchanged. Every argument must be non-null, because trim and String.replace throw
		// NullPointerException on null.
		String urlNameCode = URLEncoder.encode(name.trim(), "UTF-8");
		url = url.replace("{name}", urlNameCode).replace("{pass}", pass).replace("{usex}", usex);
		String urlCityCode = URLEncoder.encode(pcity.trim(), "UTF-8");
		url = url.replace("{pcity}", urlCityCode).replace("{pbusiness}", pbusiness);
		
		String s = url.replace("{trade}", trade);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		UserInfoBean userInfo = new UserInfoBean();
		for(DXWXmlNode node : nodes) {
			setUserBean(userInfo, node);
		}
		// The reply is stored as the current user, as login does, so later searches use the
		// updated record.
		setmUserInfoBean(userInfo);
		return userInfo.getResult();
	}
	
	/**
	 * 设置用户模板接口
	 */
	public int setUserAdv(String id, String uid, String carrierId, String routeId, String business) throws Exception{
		String s = URL_SET_USER_ADV.replace("{id}", id).replace("{uid}", uid)
				.replace("{carrierId}", carrierId).replace("{routeId}", routeId).replace("{business}", business);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(MSG_REGISTER);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		// Stays 0 when no Result tag comes back, and the last one wins if several arrive.
		// Non-numeric content throws NumberFormatException to the caller.
		int result = 0;
		for(DXWXmlNode node : nodes) {
			if(node.getTagName().equals("Result")){
				result = Integer.parseInt(node.getContent());
			}
		}
		return result;
	}
	
	/**
	 * 获取用户模板列表接口
	 */
	public ResultAdvBean getUserAdv(String id, String business) throws Exception{
		String url = URL_GET_USER_ADV;
		url = url.replace("{id}", id);
		String s = url.replace("{business}", business);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(USER_ADV);
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		ResultAdvBean bean = new ResultAdvBean();
		for(DXWXmlNode node : nodes) {
			String tag = node.getTagName();
			// Expected reply shape: UserAdvItem holding Result and Items. Each SearchResultItem
			// under Items supplies id, carrierId and routeId, and other child tags are ignored.
			if(tag.equals("UserAdvItem")){
				List<DXWXmlNode> firstNodes = node.getChildNode();
				for(DXWXmlNode firstNode : firstNodes) {
					String firstTag = firstNode.getTagName();
					if(firstTag.equals("Result")){
						bean.setResult(Integer.parseInt(firstNode.getContent()));
					}else if(firstTag.equals("Items")){
						List<DXWXmlNode> secondNodes = firstNode.getChildNode();
						List<UserAdvBean> lstAdvBean = new ArrayList<UserAdvBean>();
						for(DXWXmlNode secondNode : secondNodes) {
							String secondTag = secondNode.getTagName();
							if(secondTag.equals("SearchResultItem")){
								List<DXWXmlNode> childNodes = secondNode.getChildNode();
								UserAdvBean advBean = new UserAdvBean();
								for(DXWXmlNode childNode : childNodes) {
									String childTag = childNode.getTagName();
									if(childTag.equals("id")){
										advBean.setId(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("carrierId")){
										advBean.setCarrierId(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("routeId")){
										advBean.setRouteId(Integer.parseInt(childNode.getContent()));
									}
								}
								lstAdvBean.add(advBean);
							}
							// The same growing list is assigned again after each child of Items.
							// When Items has no children, the bean's list is never set and keeps
							// its default.
							bean.setUserAdvList(lstAdvBean);
						}
						
					}
				}
			}
		}
		return bean;
	}
	
	/**
	 * 达人信息接口调用，用于查看达人信息列表
	 */
	public ResultDRBean getDRInfo(String topNum, String pcity, String pbussiness, 
			String carrierId, String routeId, String utype, String uid) throws Exception{
		String url  = URL_GET_DR_INFO;
		url = url.replace("{topNum}", topNum);
		// Only the city is URL-encoded. The count, business, carrier, route, type and user values
		// are inserted as given, so they must be non-null.
		url = url.replace("{pcity}", URLEncoder.encode(pcity,"UTF-8")).replace("{pbusienss}", pbussiness)
				.replace("{carrierId}", carrierId).replace("{routeId}", routeId)
				.replace("{utype}", utype).replace("{uid}", uid);
		String xml = NetTool.sendSimpleGetRequest(url);
		// getDRInfo, getBossInfo and getFriendInfo differ only in endpoint and path values. All
		// three ask for the UserDaRen tag and share setUserRelBean to build the list.
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"UserDaRen"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		ResultDRBean bean = new ResultDRBean() ;
		setUserRelBean(bean, nodes);
		return bean;
	}
	
	/**
	 * 老板信息接口调用，用于查看老板信息列表
	 */
	public ResultDRBean getBossInfo(String topNum, String pcity, String pbussiness, 
			String carrierId, String routeId, String utype, String uid) throws Exception{
		String url  = URL_GET_BOSS_INFO;
		url = url.replace("{topNum}", topNum);
		url = url.replace("{pcity}", URLEncoder.encode(pcity,"UTF-8")).replace("{pbusienss}", pbussiness)
				.replace("{carrierId}", carrierId).replace("{routeId}", routeId)
				.replace("{utype}", utype).replace("{uid}", uid);
		String xml = NetTool.sendSimpleGetRequest(url);
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"UserDaRen"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		ResultDRBean bean = new ResultDRBean();
		
		setUserRelBean(bean, nodes);
		return bean;
	}
	
	/**
	 * 获取好友信息列表与接口
	 */
	public ResultDRBean getFriendInfo(String uid) throws Exception{
		// The friend list comes back in the same UserDaRen format as the expert and boss lists, so
		// it fills the same ResultDRBean.
		String s = URL_GET_FRIEND_INFO.replace("{uid}", uid);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"UserDaRen"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		ResultDRBean bean = new ResultDRBean();
		
		setUserRelBean(bean, nodes);
		return bean;
	}
	
	/**
	 * 获取仓储单位列表
	 */
	public List<StorageBean> getStorageInfo(String comptype) throws Exception{
		String s = URL_GET_STORAGE_INFO.replace("{comptype}", comptype);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"Storage"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		
		// Delegates to the private overload, which turns the parsed node list into beans. An empty
		// reply gives an empty list, not null.
		return getStorageInfo(nodes);
	}
	
	/**
	 * 删除老板与联系人
	 */
	public void deleteUserReleation(String fromUid, String toUid) throws Exception{
		String s = URL_DELETE_FRIEND_INFO.replace("{fromUid}", fromUid).replace("{toUid}", toUid);
		// The reply is discarded; only a thrown exception signals failure to the caller.
		NetTool.sendSimpleGetRequest(s);
	}
	
	/**
	 * 查询好友
	 */
	public CheckFriendBean checkFriend(String mobile, String uid) throws Exception{
		String s = URL_CHECK_FRIEND_INFO.replace("{mobile}", mobile).replace("{uid}", uid);
		String xml = NetTool.sendSimpleGetRequest(s);
		
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"CheckFriend"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		
		CheckFriendBean bean = new CheckFriendBean();
		// checkFriend and addFriendInfo share the CheckFriend reply format and setFriendBean.
		// Fields the reply leaves out keep the bean's defaults.
		setFriendBean(bean, nodes);
		return bean;
	}
	
	/**
	 * 添加好友
	 */
	public CheckFriendBean addFriendInfo(String fromUid, String toUid) throws Exception{
		String s = URL_ADD_FRIEND_INFO.replace("{fromUid}", fromUid).replace("{toUid}", toUid);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"CheckFriend"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		
		CheckFriendBean bean = new CheckFriendBean();
		setFriendBean(bean, nodes);
		return bean;
	}
	
	/**
	 * 获取messageNum接口
	 */
	public List<MessageBean> getMcount(String uid) throws Exception{
		String s = URL_GET_MCOUNT_INFO.replace("{uid}", uid);
		String xml = NetTool.sendSimpleGetRequest(s);
		
		// getMcount and getMessage both parse ListMsgInfo nodes into a fresh list through
		// setMsgInfo. An unparsable number ends that list early instead of throwing.
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"ListMsgInfo"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		List<MessageBean> bean = new ArrayList<MessageBean>();
		setMsgInfo(bean, nodes);
		return bean;
	}
	
	/**
	 * 获取message接口
	 */
	public List<MessageBean> getMessage(String fromUid, String toUid, String mcount) throws Exception {
		String s = URL_GET_MESSAGE_INFO.replace("{fromUid}", fromUid).replace("{toUid}", toUid).replace("{mcount}", mcount);
		String xml = NetTool.sendSimpleGetRequest(s);
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"ListMsgInfo"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		List<MessageBean> bean = new ArrayList<MessageBean>();
		setMsgInfo(bean, nodes);
		return bean;
	}
	
	/**
	 * 发送message接口
	 */
	public void sendMessage(String[] key, String[] value) throws Exception {
		String xml = NetTool.sendXmlRequest(URL_SEND_MESSAGE_INFO, CreateMapOrXml.getRequestXml(key, value, "SendMsg"));
		// The reply is only printed to standard output; nothing is parsed or returned, so success
		// is known only by the absence of an exception.
		System.out.println("xml = " + xml);
	}
	
	/**
	 * 更新message接口
	 */
	public void updateMessageStatus(String[] key, String[] value) throws Exception {
		// Same as sendMessage, but the body is built under the CommonMsg name and posted to the
		// status-update endpoint.
		String xml = NetTool.sendXmlRequest(URL_UPDATE_MESSAGE_INFO, CreateMapOrXml.getRequestXml(key, value, "CommonMsg"));
		System.out.println("xml = " + xml);
	}
	
	/**
	 * 填充仓储单位数据
	 */
	private List<StorageBean> getStorageInfo(List<DXWXmlNode> nodes) {
		// Walks Storage, then Items, then StorageItem, making one bean per StorageItem with its
		// name, advantage, mobile, telephone and contact person. Unknown child tags are ignored.
		List<StorageBean> lstStorage = new ArrayList<StorageBean>();
		for(DXWXmlNode node : nodes) {
			if(node.getTagName().equals("Storage")){
				List<DXWXmlNode> firstNodes = node.getChildNode();
				for(DXWXmlNode firstNode : firstNodes) {
					String firstTag = firstNode.getTagName();
					// Result is stepped over without being stored, so a failure code and an empty
					// Items look the same to the caller.
					if(firstTag.equals("Result")){
					}
					else if(firstTag.equals("Items")){
						List<DXWXmlNode> secondNodes = firstNode.getChildNode();
						for(DXWXmlNode secondNode : secondNodes) {
							String secondTag = secondNode.getTagName();
							if(secondTag.equals("StorageItem")){
								List<DXWXmlNode> childNodes = secondNode.getChildNode();
								StorageBean storageInfo = new StorageBean();
								for(DXWXmlNode childNode : childNodes) {
									String childTag = childNode.getTagName();
									if(childTag.equals("cname")){
										storageInfo.setCname(childNode.getContent());
									}
									else if(childTag.equals("compadv")){
										storageInfo.setCompadv(childNode.getContent());
									}
									else if(childTag.equals("CMobile")){
										storageInfo.setCMobile(childNode.getContent());
									}
									else if(childTag.equals("CTel")){
										storageInfo.setCTel(childNode.getContent());
									}
									else if(childTag.equals("Relater")){
										storageInfo.setRelater(childNode.getContent());
									}
								}
								lstStorage.add(storageInfo);
							}
						}
						
					}
				}
			}
		}
		return lstStorage;
	}
	
	/**
	 * 解析达人、老板、好友列表
	 */
	private void setUserRelBean(ResultDRBean bean, List<DXWXmlNode> nodes) {
		// Expected reply shape: UserDaRen holding Result and Items, with one UserDaRenItem per
		// person under Items. Each child tag of an item sets one DaRenBean field.
		for(DXWXmlNode node : nodes) {
			if(node.getTagName().equals("UserDaRen")){
				List<DXWXmlNode> firstNodes = node.getChildNode();
				for(DXWXmlNode firstNode : firstNodes) {
					String firstTag = firstNode.getTagName();
					if(firstTag.equals("Result")){
						bean.setResult(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("Items")){
						List<DXWXmlNode> secondNodes = firstNode.getChildNode();
						List<DaRenBean> lstDaRen = new ArrayList<DaRenBean>();
						for(DXWXmlNode secondNode : secondNodes) {
							if(secondNode.getTagName().equals("UserDaRenItem")){
								List<DXWXmlNode> childNodes = secondNode.getChildNode();
								DaRenBean daRenBean = new DaRenBean();
								for(DXWXmlNode childNode : childNodes) {
									String childTag = childNode.getTagName();
									if(childTag.equals("Id")){
										daRenBean.setId(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("rname")){
										daRenBean.setRname(childNode.getContent());
									}
									else if(childTag.equals("pcity")){
										daRenBean.setPcity(childNode.getContent());
									}
									else if(childTag.equals("carrierId")){
										daRenBean.setCarrierId(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("routeId")){
										daRenBean.setRouteId(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("pbusiness")){
										daRenBean.setPbussiness(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("utype")){
										daRenBean.setUtype(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("mobile")){
										daRenBean.setMobile(childNode.getContent());
									}
									else if(childTag.equals("phascharge")){
										daRenBean.setPhascharge(Integer.parseInt(childNode.getContent()));
									}
									else if(childTag.equals("accreditation")){
										// accreditation, acccomment, sign and trade fall back to
										// 0, empty text, empty text and 1 when their content is
										// null. The other numeric tags throw NumberFormatException
										// on null or non-numeric content, and nothing here catches
										// it.
										daRenBean.setAccreditation(Integer.parseInt(childNode.getContent() == null ? "0" : childNode.getContent()));
									}
									else if(childTag.equals("acccomment")){
										daRenBean.setAcccomment(childNode.getContent() == null ? "" : childNode.getContent());
									}
									else if(childTag.equals("sign")){
										daRenBean.setSign(childNode.getContent() == null ? "" :childNode.getContent());
									}else if(childTag.equals("trade")){
										daRenBean.setTrade(Integer.parseInt(childNode.getContent() == null ? "1" : childNode.getContent()));
									}else if(childTag.equals("photoName")){
										daRenBean.setPhotoName(childNode.getContent());
									}
								}
								lstDaRen.add(daRenBean);
							}
							// Reassigns the same list after each child of Items, so an Items
							// element with no children leaves the bean's list unset.
							bean.setDaRenList(lstDaRen);
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * 解析message数量
	 */
	public void setMsgInfo(List<MessageBean> lstBean, List<DXWXmlNode> nodes){
		// The try wraps the whole loop, so the first unparsable number stops parsing. Beans
		// already added stay in lstBean, the one being filled is dropped, and only a console line
		// marks the failure.
		try {
			for(DXWXmlNode node : nodes) {
				if(node.getTagName().equals("ListMsgInfo")){
					List<DXWXmlNode> firstNodes = node.getChildNode();
					// One MessageBean per ListMsgInfo node, built from that node's direct
					// children; tags it does not know are ignored.
					MessageBean bean = new MessageBean();
					for(DXWXmlNode firstNode : firstNodes) {
						String firstTag = firstNode.getTagName();
						if(firstTag.equals("id")){
							bean.setId(Integer.parseInt(firstNode.getContent()));
						}
						else if(firstTag.equals("fromuid")){
							bean.setFromUid(Integer.parseInt(firstNode.getContent()));
						}
						else if(firstTag.equals("touid")){
							bean.setToUid(Integer.parseInt(firstNode.getContent()));
						}
						else if(firstTag.equals("rname")){
							bean.setRname(firstNode.getContent());
						}
						else if(firstTag.equals("pbusiness")){
							bean.setPbusiness(Integer.parseInt(firstNode.getContent()));
						}
						else if(firstTag.equals("message")){
							bean.setMessage(firstNode.getContent());
						}
						else if(firstTag.equals("Mcount")){
							bean.setMcount(Integer.parseInt(firstNode.getContent()));
						}
						else if(firstTag.equals("utype")){
							bean.setUtype(Integer.parseInt(firstNode.getContent()));
						}
						else if(firstTag.equals("updatetime")){
							bean.setUpdateTime(firstNode.getContent());
						}
					}
					// Every parsed entry is marked read (1), whatever the reply contained.
					bean.setIsReaded(1);
					lstBean.add(bean);
				}
			}
		} catch (Exception e) {
			System.out.println("convert error ==================");
		}
		
		
	}
	
	
	
	
	

	/**
	 * 获取查询好友返回情况
	 */
	private void setFriendBean(CheckFriendBean bean, List<DXWXmlNode> nodes) {
		for(DXWXmlNode node : nodes) {
			if(node.getTagName().equals("CheckFriend")){
				// Reads the flat children of each CheckFriend node into the single bean. A later
				// node overwrites fields set by an earlier one, and numeric tags throw
				// NumberFormatException on missing or non-numeric content.
				List<DXWXmlNode> firstNodes = node.getChildNode();
				for(DXWXmlNode firstNode : firstNodes) {
					String firstTag = firstNode.getTagName();
					// This reply matches a lowercase result tag, unlike the Result tag the other
					// parsers look for.
					if(firstTag.equals("result")){
						bean.setResult(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("Id")){
						bean.setId(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("pcity")){
						bean.setPcity(firstNode.getContent());
					}
					else if(firstTag.equals("pbusiness")){
						bean.setPbussiness(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("rname")){
						bean.setRname(firstNode.getContent());
					}
					else if(firstTag.equals("carrierId")){
						bean.setCarrierId(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("routeId")){
						bean.setRouteId(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("carrierId2")){
						bean.setCarrierId2(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("routeId2")){
						bean.setRouteId2(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("carrierId3")){
						bean.setCarrierId3(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("routeId3")){
						bean.setRouteId3(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("utype")){
						bean.setUtype(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("friendsQ")){
						bean.setFriendsQ(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("trade")){
						bean.setTrade(Integer.parseInt(firstNode.getContent()));
					}
					else if(firstTag.equals("photoName")){
						bean.setPhotoName(firstNode.getContent());
					}
				}
			}
		}
	}
	/**
	 * 解析用户信息返回情况
	 */
	private void setUserBean(UserInfoBean userInfo, DXWXmlNode node) {
		// Handles one node at a time; callers loop over the parsed nodes and pass the same bean
		// each time, so a repeated tag overwrites the earlier value. Numeric tags use
		// Integer.parseInt and throw on empty or non-numeric content.
		String tag = node.getTagName();
		if(tag.equals("Id")){
			userInfo.setId(Integer.parseInt(node.getContent()));
		}else if(tag.equals("Status")){
			userInfo.setStatus(Integer.parseInt(node.getContent()));
		}else if(tag.equals("Usex")){
			userInfo.setUsex(Integer.parseInt(node.getContent()));
		}else if(tag.equals("LName")){
			userInfo.setLname(node.getContent());
		}else if(tag.equals("RName")){
			userInfo.setRname(node.getContent());
		}else if(tag.equals("pCity")){
			userInfo.setPcity(node.getContent());
		}else if(tag.equals("phascharge")){
			userInfo.setPhascharge(Integer.parseInt(node.getContent()));
		}else if(tag.equals("pScount")){
			userInfo.setPscount(Integer.parseInt(node.getContent()));
		}else if(tag.equals("pRcount")){
			userInfo.setPrcount(Integer.parseInt(node.getContent()));
		}else if(tag.equals("Mobile")){
			userInfo.setMobile(node.getContent());
		}else if(tag.equals("CId")){
			userInfo.setCid(Integer.parseInt(node.getContent()));
		}else if(tag.equals("UserType")){
			userInfo.setUtype(Integer.parseInt(node.getContent()));
		}else if(tag.equals("Result")){
			userInfo.setResult(Integer.parseInt(node.getContent()));
		}else if(tag.equals("pbusiness")){
			userInfo.setPbusiness(Integer.parseInt(node.getContent()));
		}else if(tag.equals("pPlace")){
			userInfo.setPlace(Integer.parseInt(node.getContent()));
		}else if(tag.equals("accreditation")){
			userInfo.setAccreditation(Integer.parseInt(node.getContent()));
		}else if(tag.equals("acccomment")){
			userInfo.setAcccomment(node.getContent());
		}else if(tag.equals("sign")){
			userInfo.setSign(node.getContent());
		}else if(tag.equals("trade")){
			userInfo.setTrade(Integer.parseInt(node.getContent()));
		}else if(tag.equals("isboss")){
			userInfo.setIsboss(Integer.parseInt(node.getContent()));
		}else if(tag.equals("photoName")){
			userInfo.setPhotoName(node.getContent());
		}
	}
	
	/**
	 * 插入消息接口，失败时返回-1
	 */
	public int insertMsg(List<MsgBean> msgBean) throws Exception{
		int result = 0;
		try {
			// The reply is ignored. Success returns 0, and any exception, including one raised
			// while building the XML, becomes -1.
			NetTool.sendXmlRequest(URL_INSERT_MSG, CreateMapOrXml.getMsgXml(msgBean,"InsertMsgInfo", "ListMsgInfo"));
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}
	
	/**
	 * 插联系人或老板接口，当前直接返回0
	 */
	public int insertContactOrBoss(List<ContactBean> contactBean, int type) throws Exception{
		return 0;
	}
	
	/**
	 * 提交订单接口
	 */
	public int order(String[] key, String[] value, int gzType) throws Exception{
		String url = URL_ORDER;
		// The KY tab posts to its own order endpoint; every other gzType uses the shared ZG/TZ/PG
		// endpoint.
		if(gzType == TAB_SELECT_KY){
			url = URL_ORDER_KY;
		}
		String xml = NetTool.sendXmlRequest(url, CreateMapOrXml.getRequestXml(key, value, "OrderDataModel"));
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"resultCode"});
		List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
		
		// Stays -1 when the reply has no resultCode node, and the last one wins if several arrive.
		int resultCode = -1;
		for(DXWXmlNode node : nodes) {
			if(node.getTagName().equals("resultCode")){
				resultCode = Integer.parseInt(node.getContent());
			}
		}
		return resultCode;
	}
	
	/**
	 * 从assets读取基础数据
	 */
	public List<LogisticsEntity> initLogisticsEntity(Context context, String xmlPath, int entityCategory
			, int logisticsType) {
		// Returns an empty list rather than null when the asset is missing or malformed. Each
		// BaseData node becomes one entity tagged with the caller's category and type.
		List<LogisticsEntity> list = new ArrayList<LogisticsEntity>();
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"BaseData"});
		try {
			InputStream is = context.getAssets().open(xmlPath);
			List<DXWXmlNode> nodes = dxwp.parse(is);
			for(DXWXmlNode node : nodes){
				LogisticsEntity le = new LogisticsEntity();
				le.setEntityCategory(entityCategory);
				le.setGzType(logisticsType);
				List<DXWXmlNode> children = node.getChildNode();
				for(DXWXmlNode child : children){
					if(TextUtils.equals(child.getTagName(), "Ename")){
						le.setEname(child.getContent());
					}
					else if(TextUtils.equals(child.getTagName(), "Name")){
						le.setCname(child.getContent());
					}else if(TextUtils.equals(child.getTagName(), "ID")){
						le.setEntityId(child.getContent());
					}
					else if(TextUtils.equals(child.getTagName(), "Ordernumber")){
						// A missing order number counts as 0. A non-numeric one throws
						// NumberFormatException, which is not caught here.
						le.setOrderNumber(Integer.parseInt((child.getContent() == null) ? "0" : child.getContent()));
					}
					else if(TextUtils.equals(child.getTagName(), "ky3code")){
						le.setKey3Code(child.getContent());
					}
				}
				list.add(le);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 本地城市信息
	 */
	public List<LogisticsEntity> initCityEntity(Context context, String xmlPath) {
		// Unlike initLogisticsEntity, entries get no category or type, and the asset is opened in
		// buffered access mode.
		List<LogisticsEntity> list = new ArrayList<LogisticsEntity>();
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{"BaseData"});
		// Declared outside the try so the finally block can close the stream on every path,
		// including parse errors.
		InputStream is = null;
		try {
			is = context.getAssets().open(xmlPath,AssetManager.ACCESS_BUFFER);
			List<DXWXmlNode> nodes = dxwp.parse(is);
			for(DXWXmlNode node : nodes){
				LogisticsEntity le = new LogisticsEntity();
				List<DXWXmlNode> children = node.getChildNode();
				for(DXWXmlNode child : children){
					if(TextUtils.equals(child.getTagName(), "Ename")){
						le.setEname(child.getContent());
					}
					else if(TextUtils.equals(child.getTagName(), "Name")){
						le.setCname(child.getContent());
					}else if(TextUtils.equals(child.getTagName(), "S")){
						// S, BID and ID all feed the entity id, so whichever appears last among a
						// node's children wins.
						le.setEntityId(child.getContent());
					}
					else if(TextUtils.equals(child.getTagName(), "Ordernumber")){
						le.setOrderNumber(Integer.parseInt((child.getContent() == null) ? "0" : child.getContent()));
					}
					else if(TextUtils.equals(child.getTagName(), "BID")){
						le.setEntityId(child.getContent());
					}
					else if(TextUtils.equals(child.getTagName(), "ID")){
						le.setEntityId(child.getContent());
					}
				}
				list.add(le);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 搜索接口
	 */
	public List<SearchResult> search(SearchFilterBean filter) {
		String url = URL_SEARCH;
		// KY searches use a template without {gzflg} and send no routeid parameter. Every other
		// tab puts its gzFlg in the path.
		if(Integer.parseInt(filter.getGzFlg()) == TAB_SELECT_KY){
			url = URL_SEARCH_KY;
		}else{
			url = url.replace("{gzflg}", filter.getGzFlg());
		}
		// The {Uid} slot takes the company id (getCid) of the current user, or 0 when nobody is
		// logged in.
		url = url.replace("{Uid}", String.valueOf((mUserInfoBean == null) ? "0" : mUserInfoBean.getCid()));
		url = url.replace("{searchType}", filter.getSearchType());
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("?");
		// Each missing filter entity is sent as 0. Example: gzFlg 1, searchType 0, company id 5,
		// page 1 of size 10, no entities and no sort give
		// Search/1/5/0?polid=0&podid=0&routeid=0&carrierid=0&vcode=0&pageIndex=1&pageSize=10&sort=0&dir=1.
		sb.append("polid=").append((filter.getPolId() == null) ? "0" : filter.getPolId().getEntityId());
		sb.append("&podid=").append((filter.getPodId() == null) ? "0" : filter.getPodId().getEntityId());
		if(Integer.parseInt(filter.getGzFlg()) != TAB_SELECT_KY){
			sb.append("&routeid=").append((filter.getRoute() == null) ? "0" : filter.getRoute().getEntityId()); 
		}
		sb.append("&carrierid=").append((filter.getCarrier() == null) ? "0" : filter.getCarrier().getEntityId());
		sb.append("&vcode=").append((filter.getTzType() == null) ? "0" : filter.getTzType().getEntityId());
		sb.append("&pageIndex=").append(filter.getPageIndex());
		sb.append("&pageSize=").append(filter.getPageSize());
		sb.append("&sort=").append((filter.getSort() == null) ? "0" : filter.getSort());
		// dir defaults to 1 only when no sort is set; once a sort is set, the filter's own dir is
		// sent.
		sb.append("&dir=").append((filter.getSort() == null) ? "1" : filter.getDir());
		try {
			System.out.println("url ========== " + sb.toString());
			String xml = NetTool.sendSimpleGetRequest(sb.toString());
			// Returns null on network errors and on XML errors inside convertXmlToData, and an
			// empty list when the reply has no Items.
			return convertXmlToData(xml);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 搜索公司接口
	 */
	public List<SearchCompanyResultBean> searchCompany(SearchCompanyBean bean) {
		String url = URL_COMPANY;
		try {
			// A null company name is sent as 0; otherwise it is UTF-8 URL-encoded. Page index and
			// size must be non-null strings, because String.replace rejects null.
			url = url.replace("{cname}", (bean.getcName() == null) ? "0" : URLEncoder.encode(bean.getcName(), "UTF-8"));
			url = url.replace("{pageIndex}", bean.getPageIndex());
			url = url.replace("{pageSize}", bean.getPageSize());
			String xml = NetTool.sendSimpleGetRequest(url);
			return convertXmlToCompanyData(xml);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 热门线路接口
	 */
	public List<LogisticsEntity> searchHotLine(Context context, boolean isKyFlg) {
		List<LogisticsEntity> list = new ArrayList<LogisticsEntity>();
		DXWXmlParser parser = new DXWXmlParser(new String[] {"route"});
		InputStream is = null;
		try {
			is = context.getAssets().open(isKyFlg ? "hotportky.xml" : "hotport.xml");
			// Each route element becomes one entity: its number attribute is the id and its value
			// attribute the name. hotportky.xml serves the KY tab and hotport.xml all others.
			List<DXWXmlNode> nodes = parser.parse(is);
			for (DXWXmlNode node : nodes) {
				LogisticsEntity entity = new LogisticsEntity();
				entity.setEntityId(node.getAttributeVal("number"));
				entity.setCname(node.getAttributeVal("value"));
				entity.setEname(entity.getEname());

				list.add(entity);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * 根据航线获取热门港口列表
	 */
	public List<LogisticsEntity> searchHotPortByLine(Context context, String lineId, boolean isKyFlg) {
		List<LogisticsEntity> portlist = new ArrayList<LogisticsEntity>();
		InputStream is = null;
		try {
			is = context.getAssets().open(isKyFlg ? "hotportky.xml" : "hotport.xml");
			
			DXWXmlParser parser = new DXWXmlParser(new String[] {"route"});
			List<DXWXmlNode> nodes = parser.parse(is);
			for (DXWXmlNode route : nodes) {
				String attrId = route.getAttributeVal("number");
				// Collects the ports of every route whose number attribute equals lineId, so
				// routes that share a number merge their ports into one list.
				if (attrId.equals(lineId)) {
					portlist.addAll(portFromDXWXMLNode(route));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return portlist;
	}
	
	/**
	 * 根据ID获取公司信息
	 */
	public SearchCompanyResultBean searchMobileCompanyUser(int id) {
		String url = URL_MOBILE_COMPANY;
		try {
			String xml = NetTool.sendSimpleGetRequest(url.replace("{id}", String.valueOf(id)));
			// Returns null on network errors; otherwise a bean filled from the ListCompanyViewItem
			// nodes, possibly with every field at its default.
			return convertXmlToCompanyOneData(xml);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询公司资源数量
	 */
	public CompanyGzCountBean searchCompanyGzCount(SearchCompanyBean bean) {
		String url = URL_COMPANY_GZ_COUNT;
		// A null company id is sent as 0. The counts come back in one bean, or null on network
		// errors.
		String s = url.replace("{cid}", (bean.getCid() == null) ? "0" : bean.getCid());
		try {
			String xml = NetTool.sendSimpleGetRequest(s);
			return convertXmlToCompanyGzCountData(xml);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取消息接口
	 */
	public List<MsgBean> searchMsg(String cid, String searchType) {
		String url = URL_MSG;
		// Both values go into the path unchanged. The reply is parsed by convertXmlToMsgData,
		// which marks each message read.
		String s = url.replace("{cid}", cid).replace("{searchType}", searchType);
		try {
			String xml = NetTool.sendSimpleGetRequest(s);
			return convertXmlToMsgData(xml);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取本地数据库的发送或接收者列表
	 */
	public void searchMsgBean(Context context, MsgBean bean, List<MsgBean> allBean) {
		// The caller's list is emptied, refilled from the database and sorted with
		// ComparatorDescMsg. allBean must not be null, because rows are added to it and it is
		// always sorted.
		if(allBean != null){
			allBean.clear();
		}
		Cursor cursor = DyjDbHelper.getInstance(context).searchSendOrReceiverMsg(bean);
		if(null != cursor && cursor.getCount() > 0){
			int iCount = cursor.getCount();
			cursor.moveToFirst();
			
			for(int i = 0; i < iCount; i++){
				MsgBean newBean = new MsgBean();
				addMsgBean(newBean, cursor);
				allBean.add(newBean);
				cursor.moveToNext();
			}
		}
		Collections.sort(allBean, new ComparatorDescMsg()); 
		cursor.close();
	}

	
	/**
	 * 获取本地数据库的聊天列表
	 */
	public void searchMsgCursor(Context context, List<List<MsgBean>> allViewData, int cid) {
		// Reads all stored messages for the company; mergeData then splits them into conversation
		// groups and appends them to allViewData, which is not cleared first.
		Cursor msgCursor = DyjDbHelper.getInstance(context).searchMsg(cid);
		List<MsgBean> dbBean = new ArrayList<MsgBean>();
		if(null != msgCursor && msgCursor.getCount() > 0){
			msgCursor.moveToFirst();

			for(int i = 0; i < msgCursor.getCount(); i++){
				MsgBean msgDetailBean = new MsgBean();
				addMsgBean(msgDetailBean, msgCursor);
				dbBean.add(msgDetailBean);
				msgCursor.moveToNext();
			}
		}
		mergeData(dbBean, allViewData);
		msgCursor.close();
	}
	
	/**
	 * 获取本地数据库通知列表
	 */
	public void searchNotifyCursor(Context context, List<MsgBean> allViewData) {
		// Appends stored notifications to allViewData without clearing it. Only the fields
		// addNotifyBean reads are filled.
		Cursor msgCursor = DyjDbHelper.getInstance(context).searchNotify();
		if(null != msgCursor && msgCursor.getCount() > 0){
			msgCursor.moveToFirst();

			for(int i = 0; i < msgCursor.getCount(); i++){
				MsgBean msgDetailBean = new MsgBean();
				addNotifyBean(msgDetailBean, msgCursor);
				allViewData.add(msgDetailBean);
				msgCursor.moveToNext();
			}
		}
		msgCursor.close();
	}
	
	/**
	 * 获取老板列表
	 */
	public List<ContactBean> searchBoss(String utype, String id, boolean isBoss) {
		String url = URL_MSG_BOSS;
		String s = url.replace("{utype}", utype).replace("{id}", id);
		try {
			String xml = NetTool.sendSimpleGetRequest(s);
			// isBoss decides whether the parsed contacts are marked as boss (1) or contact (2).
			// Network errors return null.
			return convertXmlToBossData(xml, isBoss);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询当前本地老板、联系人列表
	 */
	public void searchBossCursor(Context context, int isBoss, List<ContactBean> dbBean) {
		// Reads only the id column of each row (isMaxCount true) and appends the rows to dbBean.
		Cursor msgCursor = DyjDbHelper.getInstance(context).searchMaxBoss(isBoss);
		if(null != msgCursor && msgCursor.getCount() > 0){
			msgCursor.moveToFirst();

			for(int i = 0; i < msgCursor.getCount(); i++){
				ContactBean msgDetailBean = new ContactBean();
				addBossBean(msgDetailBean, msgCursor, true);
				dbBean.add(msgDetailBean);
				msgCursor.moveToNext();
			}
		}
		// A lone row whose id reads 0 is taken to mean no stored entry and is removed, leaving
		// dbBean empty.
		if(dbBean.size() == 1 && dbBean.get(0).getId() == 0){
			dbBean.remove(0);
		}
		msgCursor.close();
	}
	
	/**
	 * 模糊查询本地老板、联系人列表
	 */
	public List<ContactBean> searchBossNameCursor(Context context, String name, int type) {
		List<ContactBean> dbBean = new ArrayList<ContactBean>();
		Cursor msgCursor;
		// A null name lists every entry of the type; any other value goes to the name lookup in
		// DyjDbHelper.
		if(name == null){
			msgCursor = DyjDbHelper.getInstance(context).searchBoss(type);
		}else{
			msgCursor = DyjDbHelper.getInstance(context).searchBoss(name, type);
		}
		if(null != msgCursor && msgCursor.getCount() > 0){
			msgCursor.moveToFirst();

			for(int i = 0; i < msgCursor.getCount(); i++){
				ContactBean msgDetailBean = new ContactBean();
				// Reads every column, unlike searchBossCursor, so the returned contacts are
				// complete.
				addBossBean(msgDetailBean, msgCursor, false);
				dbBean.add(msgDetailBean);
				msgCursor.moveToNext();
			}
		}
		msgCursor.close();
		return dbBean;
	}
	
	/**
	 * 搜索热点接口
	 */
	public List<SearchResult> searchHotLine(SearchFilterBean filter) {
		String url = URL_SEARCH_HOT;
		url = url.replace("{gzflg}", filter.getGzFlg());
		url = url.replace("{Uid}", String.valueOf((mUserInfoBean == null) ? "0" : mUserInfoBean.getCid()));
		// podId must be set: its name is URI-encoded into {PODname}, and a null podId throws
		// before any request.
		url = url.replace("{PODname}", Uri.encode(filter.getPodId().getCname()));
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("?");
		// Only paging and sort values go in the query; the port filter travels in the path.
		sb.append("&pageIndex=").append(filter.getPageIndex());
		sb.append("&pageSize=").append(filter.getPageSize());
		sb.append("&sort=").append((filter.getSort() == null) ? "0" : filter.getSort());
		sb.append("&dir=").append((filter.getSort() == null) ? "1" : filter.getDir());
		try {
			String xml = NetTool.sendSimpleGetRequest(sb.toString());
			return convertXmlToData(xml);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 价格详情
	 */
	public SearchResult searchDetailPrice(SearchFilterBean filter, String strId){
		String url;
		String itemTag;
		// gzFlg picks the endpoint and the tag that wraps the detail; ZG and TZ both reply with
		// ZGDetailItem. Any other value, such as TAB_SELECT_TK (5), throws NullPointerException
		// before a request is made.
		switch(Integer.parseInt(filter.getGzFlg())){
			case DyjBussinessLogic.TAB_SELECT_ZG:
				url = URL_SEARCH_ZG_DETAIL;
				itemTag = "ZGDetailItem";
				break;
			case DyjBussinessLogic.TAB_SELECT_TZ:
				url = URL_SEARCH_TZ_DETAIL;
				itemTag = "ZGDetailItem";
				break;
			case DyjBussinessLogic.TAB_SELECT_PG:
				url = URL_SEARCH_PG_DETAIL;
				itemTag = "PGDetailItem";
				break;
			case DyjBussinessLogic.TAB_SELECT_KY:
				url = URL_SEARCH_KY_DETAIL;
				itemTag = "KYDetailItem";
				break;
			default:
				throw new NullPointerException("not valid logistics type");
		}
		url = url.replace("{id}", strId);
		// Detail requests carry the user id (getId), whereas search and searchHotLine send the
		// company id.
		String s = url.replace("{uid}", ((mUserInfoBean != null) ? String.valueOf(mUserInfoBean.getId()) : "0"));
		try {
			String xml = NetTool.sendSimpleGetRequest(s);
			// Returns null on network or parse errors, or when no detail item comes back.
			return resultDetailFromXml(xml, itemTag);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 合并服务器数据
	 */
	public void mergeMsgData(Context context, List<MsgBean> newMsgData, int cid) throws Exception{
		// Runs only when newMsgData has entries. For each server message, a local lookup decides
		// whether it is new, and only messages with no matching row are inserted, so repeated
		// syncs do not add duplicate rows.
		if(newMsgData != null && newMsgData.size() > 0){
			Cursor msgCursor;
			for(MsgBean newBean : newMsgData){
				msgCursor = DyjDbHelper.getInstance(context).searchSendOrReceiverMsg(newBean);
				if(null != msgCursor && msgCursor.getCount() == 0){
					DyjDbHelper.getInstance(context).insertMsg(newBean);
				}
				msgCursor.close();
			}
			msgCursor = DyjDbHelper.getInstance(context).searchMsg(cid);
			List<MsgBean> dbBean = new ArrayList<MsgBean>();
			if(null != msgCursor && msgCursor.getCount() > 0){
				msgCursor.moveToFirst();
				for(int i = 0; i < msgCursor.getCount(); i++){
					MsgBean msgDetailBean = new MsgBean();
					addMsgBean(msgDetailBean, msgCursor);
					dbBean.add(msgDetailBean);
					msgCursor.moveToNext();
				}
			}
			msgCursor.close();
		}
	}
	
	/**
	 * 合并服务器关于通知数据
	 */
	public void mergeNotifyData(Context context, List<MsgBean> newMsgData) {
		if(newMsgData != null && newMsgData.size() > 0){
			Cursor msgCursor;
			for(MsgBean newBean : newMsgData){
				// Same de-duplication as mergeMsgData, but using the notification lookup for each
				// incoming entry.
				msgCursor = DyjDbHelper.getInstance(context).searchNotify(newBean);
				if(null != msgCursor && msgCursor.getCount() == 0){
					DyjDbHelper.getInstance(context).insertMsg(newBean);
				}
				if(null != msgCursor){
					msgCursor.close();
				}
			}
			msgCursor = DyjDbHelper.getInstance(context).searchNotify();
			List<MsgBean> dbBean = new ArrayList<MsgBean>();
			if(null != msgCursor && msgCursor.getCount() > 0){
				msgCursor.moveToFirst();
				for(int i = 0; i < msgCursor.getCount(); i++){
					MsgBean msgDetailBean = new MsgBean();
					addNotifyBean(msgDetailBean, msgCursor);
					dbBean.add(msgDetailBean);
					msgCursor.moveToNext();
				}
			}
			msgCursor.close();
		}
	}
	
	/**
	 * 将本地消息按会话双方和联系人分组
	 */
	private void mergeData(List<MsgBean> dbBean, List<List<MsgBean>> allViewData) {
		// childBean starts as a copy of dbBean in the same order. Removing position j from both
		// lists keeps them aligned index for index.
		List<MsgBean> childBean = new ArrayList<MsgBean>();
		for(MsgBean bean : dbBean){
			childBean.add(bean);
		}
		for(int i = 0; i < dbBean.size(); i++){
			MsgBean parent = dbBean.get(i);
			List<MsgBean> allParent = new ArrayList<MsgBean>();
			boolean bFlg = false;
			for(int j = 0; j < childBean.size(); j++){
				MsgBean child = childBean.get(j);
				// Groups messages between the same two parties in either direction that share a
				// contact. && binds tighter than ||, so the test reads (same from, same to, same
				// contact) or (swapped from and to, same contact).
				if(parent.getFromCid() == child.getFromCid() && parent.getToCid() == child.getToCid()
						&& parent.getContact().equals(child.getContact()) || parent.getToCid() == child.getFromCid()
						&& parent.getFromCid() == child.getToCid() && parent.getContact().equals(child.getContact())){
					// Each match leaves both lists and j restarts at 0. Example: A(1 to 2, c), B(2
					// to 1, c), C(1 to 3, c) yield the groups [A, B] and then [C], because A also
					// matches itself.
					allParent.add(child);
					dbBean.remove(j);
					childBean.remove(j);
					j = -1;
					bFlg = true;
				}
			}
			if(bFlg){
				// After any grouping the outer loop restarts at index 0, because the removals
				// shifted the remaining entries. Grouped messages are taken out of the caller's
				// dbBean along the way.
				i = -1;
			}
			if(!bFlg && i == dbBean.size() - 1){
				allParent.add(parent);
			}
			// List.equals compares elements, so a group equal to one already in allViewData is not
			// added again.
			if(allParent.size() > 0 && !allViewData.contains(allParent)){
				allViewData.add(allParent);
			}
		}
	}
	
	/**
	 * Looks columns up by name, so the cursor must contain every column used here; their order in
	 * the query does not matter.
	 */
	private void addMsgBean(MsgBean msgDetailBean, Cursor msgCursor) {
		int indexId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_ID);
		msgDetailBean.setId(msgCursor.getInt(indexId));
		int indexFromId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_FROM_ID);
		msgDetailBean.setFromCid(msgCursor.getInt(indexFromId));
		int indexToId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_TO_ID);
		msgDetailBean.setToCid(msgCursor.getInt(indexToId));
		int indexIsReaded = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_IS_READED);
		msgDetailBean.setIsReaded(msgCursor.getInt(indexIsReaded));
		int indexDataNo = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_DATA_NO);
		msgDetailBean.setDataNo(msgCursor.getInt(indexDataNo));
		int indexMsg = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_MESSAGE);
		msgDetailBean.setMessage(msgCursor.getString(indexMsg));
		int indexGzFlg = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_GZ_FLG);
		msgDetailBean.setGzFlg(msgCursor.getInt(indexGzFlg));
		int indexName = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_C_NAME);
		msgDetailBean.setCname(msgCursor.getString(indexName));
		int indexType = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_C_TYPE);
		msgDetailBean.setCtype(msgCursor.getInt(indexType));
		int indexContact = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_CONTACT);
		msgDetailBean.setContact(msgCursor.getString(indexContact));
		int indexTime = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_UPDATE_TIME);
		msgDetailBean.setUpdatetime(msgCursor.getString(indexTime));
		int indexKey = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_KEY);
		msgDetailBean.setKey(msgCursor.getInt(indexKey));
		int indexGzname = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_GZ_NAME);
		msgDetailBean.setGzname(msgCursor.getString(indexGzname));
		int indexPolname = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_POL_NAME);
		msgDetailBean.setPolname(msgCursor.getString(indexPolname));
		int indexPodname = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_POD_NAME);
		msgDetailBean.setPodname(msgCursor.getString(indexPodname));
		int indexCarriername = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_CARRIER_NAME);
		msgDetailBean.setCarriername(msgCursor.getString(indexCarriername));
		int indexPhone = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_PHONE);
		msgDetailBean.setPhone(msgCursor.getString(indexPhone));
		int indexRoutename = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_ROUTE_NAME);
		msgDetailBean.setRoutename(msgCursor.getString(indexRoutename));
		int indexConnectType = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_CONNECT_TYPE);
		msgDetailBean.setConnectType(msgCursor.getInt(indexConnectType));
		int indexSendType = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_SEND_TYPE);
		msgDetailBean.setSendType(msgCursor.getInt(indexSendType));
	}
	
	/**
	 * Fills only id, sender, receiver, read flag, text and time; other MsgBean fields keep their
	 * defaults.
	 */
	private void addNotifyBean(MsgBean msgDetailBean, Cursor msgCursor) {
		int indexId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_ID);
		msgDetailBean.setId(msgCursor.getInt(indexId));
		int indexFromId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_FROM_ID);
		msgDetailBean.setFromCid(msgCursor.getInt(indexFromId));
		int indexToId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_TO_ID);
		msgDetailBean.setToCid(msgCursor.getInt(indexToId));
		int indexIsReaded = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_IS_READED);
		msgDetailBean.setIsReaded(msgCursor.getInt(indexIsReaded));
		int indexMsg = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_MESSAGE);
		msgDetailBean.setMessage(msgCursor.getString(indexMsg));
		int indexTime = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Message.COLUMNS_UPDATE_TIME);
		msgDetailBean.setUpdatetime(msgCursor.getString(indexTime));
	}
	
	/**
	 * With isMaxCount true only the id column is read, as for searchMaxBoss results; otherwise
	 * every boss column listed here must be present in the cursor.
	 */
	private void addBossBean(ContactBean msgDetailBean, Cursor msgCursor, boolean isMaxCount) {
		int indexId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_ID);
		msgDetailBean.setId(msgCursor.getInt(indexId));
		if(!isMaxCount){
			int indexCId = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_CID);
			msgDetailBean.setCid(msgCursor.getInt(indexCId));
			int indexMobile = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_MOBILE);
			msgDetailBean.setMobile(msgCursor.getString(indexMobile));
			int indexCname = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_C_NAME);
			msgDetailBean.setCname(msgCursor.getString(indexCname));
			int indexCtype = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_C_TYPE);
			msgDetailBean.setCtype(msgCursor.getInt(indexCtype));
			int indexPlogo = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_P_LOGO);
			msgDetailBean.setPlogo(msgCursor.getString(indexPlogo));
			int indexPinfo = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_P_INFO);
			msgDetailBean.setPinfo(msgCursor.getString(indexPinfo));
			int indexRname = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_R_NAME);
			msgDetailBean.setRname(msgCursor.getString(indexRname));
			int indexUcode = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_U_CODE);
			msgDetailBean.setUcode(msgCursor.getInt(indexUcode));
			int indexUtype = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_U_TYPE);
			msgDetailBean.setUtype(msgCursor.getInt(indexUtype));
			int indexBoss = msgCursor.getColumnIndex(DyjDbHelper.MobileMessage.Boss.COLUMNS_IS_BOSS);
			msgDetailBean.setIsboss(msgCursor.getInt(indexBoss));
		}
	}
	
	/**
	 * 解析搜索结果列表
	 */
	private List<SearchResult> convertXmlToData(String xml) {
		// The parser is asked for the paging tags as well as Items, but only Items contributes
		// data. Each child of Items becomes one SearchResult whose map holds that child's
		// sub-tags, and a repeated tag keeps its last value.
		DXWXmlParser dxwp = new DXWXmlParser(new String[] {"Items", "PageSize", "TotalCount", "TotalPages"}); 
		List<SearchResult> list = new ArrayList<SearchResult>();
		try {
			List<DXWXmlNode> listNode = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			for (DXWXmlNode node : listNode) {
				String tag = node.getTagName();
				if(tag.equals("PageSize")){
					
				}else if(tag.equals("TotalCount")){
					
				}else if(tag.equals("TotalPages")){
					
				}else if(tag.equals("Items")){
					List<DXWXmlNode> children = node.getChildNode();
					for (DXWXmlNode child : children) {
						SearchResult sr = new SearchResult();
						Map<String, String> baseInfo = new HashMap<String, String>();
						List<DXWXmlNode> childDetail = child.getChildNode();
						for(DXWXmlNode childD : childDetail){
							String tag1 = childD.getTagName();
							baseInfo.put(tag1, childD.getContent());
							sr.setDetailInfo(baseInfo);
						}
						list.add(sr);
					}

				}
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析消息
	 */
	private List<MsgBean> convertXmlToMsgData(String xml) {
		// Children of each Items entry map onto MsgBean by their position in MSG_TAB, so
		// reordering that array changes which setter each tag reaches. Numeric tags with null
		// content become 0.
		DXWXmlParser dxwp = new DXWXmlParser(new String[] {"Items", "TotalCount"}); 
		List<MsgBean> list = new ArrayList<MsgBean>();
		try {
			List<DXWXmlNode> listNode = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			for (DXWXmlNode node : listNode) {
				String tag = node.getTagName();
				if(tag.equals("Items")){
					List<DXWXmlNode> children = node.getChildNode();
					for (DXWXmlNode child : children) {
						MsgBean bean = new MsgBean();
						List<DXWXmlNode> childDetail = child.getChildNode();
						for(DXWXmlNode childD : childDetail){
							String tag1 = childD.getTagName();
							if(tag1.equals(MSG_TAB[0])){
								bean.setCarriername(childD.getContent());
							}else if(tag1.equals(MSG_TAB[1])){
								bean.setCtype((childD.getContent() == null) ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[2])){
								bean.setContact(childD.getContent());
							}else if(tag1.equals(MSG_TAB[3])){
								bean.setConnectType(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[4])){
								bean.setCname(childD.getContent());
							}else if(tag1.equals(MSG_TAB[5])){
								bean.setDataNo(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[6])){
								bean.setFromCid(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[7])){
								bean.setId(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[8])){
								bean.setIsReaded(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[9])){
								bean.setMessage(childD.getContent());
							}else if(tag1.equals(MSG_TAB[10])){
								bean.setPodname(childD.getContent());
							}else if(tag1.equals(MSG_TAB[11])){
								bean.setKey(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[12])){
								bean.setPhone(childD.getContent());
							}else if(tag1.equals(MSG_TAB[13])){
								bean.setPolname(childD.getContent());
							}
							else if(tag1.equals(MSG_TAB[14])){
								bean.setGzname(childD.getContent());
							}
							else if(tag1.equals(MSG_TAB[15])){
								bean.setPlogo(childD.getContent());
							}
							else if(tag1.equals(MSG_TAB[16])){
								bean.setRoutename(childD.getContent());
							}
							else if(tag1.equals(MSG_TAB[17])){
								bean.setSendType(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}
							else if(tag1.equals(MSG_TAB[18])){
								bean.setToCid(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}
							else if(tag1.equals(MSG_TAB[19])){
								bean.setUpdatetime(childD.getContent());
							}else if(tag1.equals(MSG_TAB[20])){
								bean.setFromuid(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[21])){
								bean.setToUid(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_TAB[22])){
								bean.setFid(childD.getContent() == null ? 0 : Integer.parseInt(childD.getContent()));
							}
						}
						// Server messages are stored as read (1), overriding any isreaded value
						// parsed above.
						bean.setIsReaded(1);
						list.add(bean);
					}

				}
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析老板
	 */
	private List<ContactBean> convertXmlToBossData(String xml, boolean isBoss) {
		DXWXmlParser dxwp = new DXWXmlParser(new String[] {"Items", "TotalCount"}); 
		List<ContactBean> list = new ArrayList<ContactBean>();
		try {
			List<DXWXmlNode> listNode = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			for (DXWXmlNode node : listNode) {
				String tag = node.getTagName();
				if(tag.equals("Items")){
					List<DXWXmlNode> children = node.getChildNode();
					for (DXWXmlNode child : children) {
						ContactBean bean = new ContactBean();
						List<DXWXmlNode> childDetail = child.getChildNode();
						for(DXWXmlNode childD : childDetail){
							String tag1 = childD.getTagName();
							// Fields map by position in MSG_BOSS_TAB. Numeric fields throw
							// NumberFormatException on missing content, which is not caught here
							// and reaches the caller of searchBoss.
							if(tag1.equals(MSG_BOSS_TAB[0])){
								bean.setId(Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_BOSS_TAB[1])){
								bean.setMobile(childD.getContent());
							}else if(tag1.equals(MSG_BOSS_TAB[2])){
								bean.setCname(childD.getContent());
							}else if(tag1.equals(MSG_BOSS_TAB[3])){
								bean.setCtype(Integer.parseInt(childD.getContent()));
							}else if(tag1.equals(MSG_BOSS_TAB[4])){
								bean.setPlogo(childD.getContent());
							}else if(tag1.equals(MSG_BOSS_TAB[5])){
								bean.setRname(childD.getContent());
							}else if(tag1.equals(MSG_BOSS_TAB[6])){
								bean.setUcode(Integer.parseInt(childD.getContent()));
							}
							else if(tag1.equals(MSG_BOSS_TAB[7])){
								bean.setUtype(Integer.parseInt(childD.getContent()));
							}
							else if(tag1.equals(MSG_BOSS_TAB[8])){
								bean.setPinfo(childD.getContent());
							}
							else if(tag1.equals(MSG_BOSS_TAB[9])){
								bean.setCid(Integer.parseInt(childD.getContent()));
							}
						}
						// The caller's flag, not the reply, sets isboss: 1 for the boss list, 2
						// otherwise.
						if(isBoss){
							bean.setIsboss(1);
						}else{
							bean.setIsboss(2);
						}
						
						list.add(bean);
					}

				}
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析单个公司信息
	 */
	private SearchCompanyResultBean convertXmlToCompanyOneData(String xml) {
		DXWXmlParser dxwp = new DXWXmlParser(new String[] {"ListCompanyViewItem"}); 
		SearchCompanyResultBean sr = new SearchCompanyResultBean();
		try {
			List<DXWXmlNode> listNode = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			// Every ListCompanyViewItem node fills the same bean, so if several come back the
			// later values overwrite the earlier ones.
			for (DXWXmlNode node : listNode) {
				List<DXWXmlNode> childDetail = node.getChildNode();
				for(DXWXmlNode childD : childDetail){
					String tag = childD.getTagName();
					if(tag.equals(COMPANY_TAG[0])){
						sr.setId(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[1])){
						sr.setcType(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[2])){
						sr.setcName(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[3])){
						sr.setpCity(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[4])){
						sr.setpInfo(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[5])){
						sr.setpBussiness(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[6])){
						sr.setPhone(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[7])){
						sr.setPintroduction(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[8])){
						sr.setpLogo(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[9])){
						sr.setContacts(childD.getContent());
					}else if(tag.equals(COMPANY_TAG[10])){
						sr.setUpdateTime(childD.getContent());
					}
				}
			}
			return sr;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析搜索公司结果列表
	 */
	private List<SearchCompanyResultBean> convertXmlToCompanyData(String xml){
		// Uses the same COMPANY_TAG mapping as convertXmlToCompanyOneData, but builds one bean per
		// child of Items. Every field stays text, with no numeric parsing.
		DXWXmlParser dxwp = new DXWXmlParser(new String[] {"Items"}); 
		List<SearchCompanyResultBean> list = new ArrayList<SearchCompanyResultBean>();
		
		try {
			List<DXWXmlNode> listNode = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			for (DXWXmlNode node : listNode) {
				String tag = node.getTagName();
				if(tag.equals("Items")){
					List<DXWXmlNode> children = node.getChildNode();
					for (DXWXmlNode child : children) {
						SearchCompanyResultBean sr = new SearchCompanyResultBean();
						List<DXWXmlNode> childDetail = child.getChildNode();
						for(DXWXmlNode childD : childDetail){
							String tag1 = childD.getTagName();
							if(tag1.equals(COMPANY_TAG[0])){
								sr.setId(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[1])){
								sr.setcType(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[2])){
								sr.setcName(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[3])){
								sr.setpCity(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[4])){
								sr.setpInfo(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[5])){
								sr.setpBussiness(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[6])){
								sr.setPhone(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[7])){
								sr.setPintroduction(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[8])){
								sr.setpLogo(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[9])){
								sr.setContacts(childD.getContent());
							}else if(tag1.equals(COMPANY_TAG[10])){
								sr.setUpdateTime(childD.getContent());
							}
						}
						list.add(sr);
					}
				}
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析搜索公司资源结果列表
	 */
	private CompanyGzCountBean convertXmlToCompanyGzCountData(String xml){
		DXWXmlParser dxwp = new DXWXmlParser(new String[] {"zgcount", "tzcount", "pgcount", "kycount"}); 
		CompanyGzCountBean bean = new CompanyGzCountBean();
		try {
			List<DXWXmlNode> listNode = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			// Each count tag is read wherever it appears. A missing tag leaves that count at the
			// bean's default, and non-numeric content throws.
			for (DXWXmlNode node : listNode) {
				String tag = node.getTagName();
				if(tag.equals("zgcount")){
					bean.setZgCount(Integer.parseInt(node.getContent()));
				}else if(tag.equals("tzcount")){
					bean.setTzCount(Integer.parseInt(node.getContent()));
				}
				if(tag.equals("pgcount")){
					bean.setPgCount(Integer.parseInt(node.getContent()));
				}
				if(tag.equals("kycount")){
					bean.setKyCount(Integer.parseInt(node.getContent()));
				}
			}
			return bean;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据节点递归获取港口列表
	 */
	private List<LogisticsEntity> portFromDXWXMLNode(DXWXmlNode node) {
		// Recurses into every child that is not hp, so hp elements at any depth under the route
		// are collected in document order. Blank or whitespace-only hp text is skipped. Example:
		// route, then group, then hp with text Port gives one entity named Port with no id.
		List<DXWXmlNode> children = node.getChildNode();
		List<LogisticsEntity> list = new ArrayList<LogisticsEntity>();
		for (DXWXmlNode child : children) {
			if (child.getTagName().equals("hp")) {
				String content = child.getContent();
				if (content != null && !TextUtils.isEmpty(content.trim())) {
					LogisticsEntity port = new LogisticsEntity();
					port.setCname(content);
					list.add(port);
				}
			} else {
				list.addAll(portFromDXWXMLNode(child));
			}
		}
		return list;
	}
	
	/**
	 * 持久化用户名和密码
	 */
	public void persistentAccount(Context context, String userName, String password, String status){
		// Stored in the private account preferences. A null name or password leaves the previously
		// stored value in place, while status is always written.
		SharedPreferences pref = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edi = pref.edit();
		if (userName != null) {
			edi.putString("username", userName);
		}

		if (password != null) {
			edi.putString("password", password);
		}
		edi.putString("status", status);
		// commit writes synchronously, so isLogined and getLoginData see the new values as soon as
		// this returns.
		edi.commit();
	}
	
	/**
	 * 用户是否已登录
	 */
	public boolean isLogined(Context context){
		SharedPreferences pref = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		// Counts as logged in only when status is exactly 1 and both name and password are stored.
		boolean islogined = "1".equals(pref.getString("status", null));
		boolean hasuser = pref.getString("username", null) != null;
		boolean haspass = pref.getString("password", null) != null;

		return islogined && hasuser && haspass;
	}

	/**
	 * 获取保存的登录信息
	 */
	public String[] getLoginData(Context context){
		SharedPreferences pref = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		String[] userinfo = null;
		String user = pref.getString("username", null);
		String pass = pref.getString("password", null);

		// Returns null unless both values are stored; otherwise a two-element array of name, then
		// password.
		if(user != null && pass != null){
			userinfo = new String[] { user, pass };
		}

		return userinfo;
	}
	
	/**
	 * 解析详细价格
	 */
	private SearchResult resultDetailFromXml(String xml, String itemTag){
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{itemTag});  
		DXWXmlNode detailNode = null;
		try {
			List<DXWXmlNode> nodes = dxwp.parse(new ByteArrayInputStream(xml.getBytes()));
			// Only the first detail node is used; an empty parse result leads to null below.
			detailNode = nodes.isEmpty() ? null : nodes.get(0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The returned map holds each child tag with its text, and a repeated tag keeps its last
		// value.
		if(detailNode != null){
			List<DXWXmlNode> children = detailNode.getChildNode();
			Map<String, String> detailInfo = new HashMap<String, String>();
			for(DXWXmlNode child : children){
				String tag = child.getTagName();
				detailInfo.put(tag, child.getContent());
			}
			SearchResult detailResult = new SearchResult();
			detailResult.setDetailInfo(detailInfo);
			return detailResult;
		}
		return null;
	}
	
	/**
	 * app动态创建布局
	 */
	public LinearLayout initLinearLayout(Context context, int orientation, boolean isShowBackGround, boolean isWeight){
		LinearLayout linear = new LinearLayout(context);
		LinearLayout.LayoutParams params;
		// isWeight adds a layout weight of 1, so the layout shares leftover space with weighted
		// siblings. The width always fills the parent.
		if(!isWeight){
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}else{
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		}
		linear.setLayoutParams(params);
		linear.setOrientation(orientation);
		if(isShowBackGround){
			linear.setBackgroundResource(R.drawable.new_input);
		}

		return linear;
	}
	
	/**
	 * app动态创建TextView
	 */
	public TextView createTextView(Context context, String strValue, boolean isAppend){
		TextView tv = new TextView(context);
		tv.setText(strValue);
		if(isAppend){
			tv.append(":");
		}
		// setTextSize(float) takes scaled pixels, so the size is 16sp.
		tv.setTextSize(16.0f);
		return tv;
	}
	
	public EditText createEditText(Context context, String strValue, int inputType){
		EditText tv = new EditText(context);
		tv.setText(strValue);
		tv.setInputType(inputType);
		// The width is 40 pixels, because ViewGroup.LayoutParams takes raw pixel sizes.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
		return tv;
	}
	
	
	/**
	 * 创建xml文件保存搜索历史
	 */
	public boolean createSearchHistoryXml(Context context, SearchFilterBean bean){
		// The file sits in the app's private files directory and is shared with
		// getSearchHistoryData and deleteHistoryXml.
		String appDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
		String xmlFileName = appDir + "/" + "searchhistroy.xml";
		try {
			File xmlFile = getOrCreateFile(xmlFileName);
			FileOutputStream os;
			// Opened in append mode, so each call adds another listitems element after the earlier
			// ones instead of replacing the file.
			os = new FileOutputStream(xmlFile, true);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(os, "UTF-8"); 
			if(!xmlFile.exists()){
				xmlSerializer.startDocument("UTF-8", true); 
			}
			xmlSerializer.startTag(null, "listitems"); 
			LogisticsEntity entity = null;
			// The loop index matches the position in PARENT_HISTORY_TAG. Indexes 0-1 and 7-10
			// write plain text, and 2-6 write an entity as id, name and ename children. Null
			// values produce empty elements.
			for(int i = 0; i < PARENT_HISTORY_TAG.length; i++){
				String strValue = null;
				boolean bFlg = false;
				switch(i){
					case 0:
						strValue = bean.getSearchType();
						break;
					case 1:
						strValue = bean.getGzFlg();
						break;
					case 2:
						bFlg = true;
						entity = bean.getPolId();
						break;
					case 3:
						bFlg = true;
						entity = bean.getPodId();
						break;
					case 4:
						bFlg = true;
						entity = bean.getRoute();
						break;
					case 5:
						bFlg = true;
							entity = bean.getCarrier();
						break;
					case 6:
						bFlg = true;
						entity = bean.getTzType();
						break;
					case 7:
						strValue = bean.getPageIndex();
						break;
					case 8:
						strValue = bean.getPageSize();
						break;
					case 9:
						strValue = bean.getSort();
						break;
					case 10:
						strValue = bean.getDir();
						break;
				}
				xmlSerializer.startTag(null, PARENT_HISTORY_TAG[i]); 
				if(!bFlg){
					if(strValue != null){
						xmlSerializer.text(strValue);
					}
				}else{
					if(entity != null){
						for(int j = 0; j < CHILD_HISTORY_TAG.length; j++){
							xmlSerializer.startTag(null, CHILD_HISTORY_TAG[j]); 
							if(j == 0){
								if(entity.getEntityId() != null){
									xmlSerializer.text(entity.getEntityId());
								}
							}else if(j == 1){
								if(entity.getCname() != null){
									xmlSerializer.text(entity.getCname());
								}
							}else{
								if(entity.getEname() != null){
									xmlSerializer.text(entity.getEname());
								}
							}
							xmlSerializer.endTag(null, CHILD_HISTORY_TAG[j]);
						}
					}
				}
				xmlSerializer.endTag(null, PARENT_HISTORY_TAG[i]);
			}
			xmlSerializer.startTag(null, "histroytime");
			// Stamped with df so getSearchHistoryData can compare it as text against getPreDate.
			xmlSerializer.text(df.format(new Date(System.currentTimeMillis())));
			xmlSerializer.endTag(null, "histroytime");
			xmlSerializer.endTag(null, "listitems");
			if(!xmlFile.exists()){
				xmlSerializer.endDocument();
			}
			xmlSerializer.flush(); 
			os.close(); 
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file or serializer throws one of the exceptions above.
		return false;
	}
	
	/**
	 * 获取搜索历史信息
	 */
	public List<SearchFilterBean> getSearchHistoryData(Context context){
		String appDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
		String xmlFileName = appDir + "/" + "searchhistroy.xml";
		List<SearchFilterBean> list = new ArrayList<SearchFilterBean>();
		try {
			File file = new File(xmlFileName);
			// A missing file yields an empty list; null is returned only on read or parse errors.
			if(file.exists()){
				FileInputStream is = new FileInputStream(file);
				DXWXmlParser parser = new DXWXmlParser(new String[] {"listitems"});
				List<DXWXmlNode> nodes = parser.parse(is);
				is.close();
				// Each listitems element becomes one SearchFilterBean. Any child tag not in
				// PARENT_HISTORY_TAG is taken as the history time.
				for (DXWXmlNode n : nodes) {
					SearchFilterBean bean = new SearchFilterBean();
					List<DXWXmlNode> childNode = n.getChildNode();
					for(DXWXmlNode node : childNode){
						String tag = node.getTagName();
						if(tag.equals(PARENT_HISTORY_TAG[0])){
							bean.setSearchType(node.getContent());
						}else if(tag.equals(PARENT_HISTORY_TAG[1])){
							bean.setGzFlg(node.getContent());
						}else if(tag.equals(PARENT_HISTORY_TAG[7])){
							bean.setPageIndex(node.getContent());
						}else if(tag.equals(PARENT_HISTORY_TAG[8])){
							bean.setPageSize(node.getContent());
						}else if(tag.equals(PARENT_HISTORY_TAG[9])){
							bean.setSort(node.getContent());
						}
						else if(tag.equals(PARENT_HISTORY_TAG[10])){
							bean.setDir(node.getContent());
						}else if(tag.equals(PARENT_HISTORY_TAG[2])){
							bean.setPolId(getHistoryChildData(node));
						}else if(tag.equals(PARENT_HISTORY_TAG[3])){
							bean.setPodId(getHistoryChildData(node));
						}else if(tag.equals(PARENT_HISTORY_TAG[4])){
							bean.setRoute(getHistoryChildData(node));
						}else if(tag.equals(PARENT_HISTORY_TAG[5])){
							bean.setCarrier(getHistoryChildData(node));
						}else if(tag.equals(PARENT_HISTORY_TAG[6])){
							bean.setTzType(getHistoryChildData(node));
						}else{
							bean.setHistoryTime(node.getContent());
						}
					}
					// 只保留最近一天内的历史
					if(bean.getHistoryTime().compareTo(getPreDate())>=0){
						// Keeps entries stamped no earlier than this moment yesterday; a plain
						// string comparison works because df is fixed-width and zero-padded. An
						// entry from 23 hours ago sorts after the cutoff and is kept, while one
						// from 25 hours ago is dropped.
						list.add(bean);
					}
				}
				return list;
			}else{
				return list;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Rebuilds an entity from its id, name and ename children. It returns null when all three are
	 * absent, so the empty entity elements written for a null filter entry come back as null.
	 */
	private LogisticsEntity getHistoryChildData(DXWXmlNode node){
		LogisticsEntity entity = new LogisticsEntity();
		List<DXWXmlNode> childNode = node.getChildNode();
		for(DXWXmlNode child : childNode){
			String childTag = child.getTagName();
			if(childTag.equals(CHILD_HISTORY_TAG[0])){
				entity.setEntityId(child.getContent());
			}else if(childTag.equals(CHILD_HISTORY_TAG[1])){
				entity.setCname(child.getContent());
			}else if(childTag.equals(CHILD_HISTORY_TAG[2])){
				entity.setEname(child.getContent());
			}
		}
		if(entity.getEntityId() == null && entity.getCname() == null && entity.getEname() == null){
			entity = null;
		}
		return entity;
	}
	
	/**
	 * Creates an empty file when none exists. A failed creation is only logged, and the File is
	 * returned anyway.
	 */
	private File getOrCreateFile(String xmlFileName){
		File xmlFile = new File(xmlFileName);
		if(!xmlFile.exists()){
			try {
				xmlFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xmlFile;
	}
	
	/**
	 * The current local time minus one calendar day, formatted with df; it is the cutoff for
	 * search history.
	 */
	private String getPreDate(){
		Calendar calendar = Calendar.getInstance(); 
	    calendar.add(Calendar.DAY_OF_MONTH, -1);
	    Date date = calendar.getTime();   
		return df.format(date);
	}
	
	/**
	 * 删除历史
	 */
	public boolean deleteHistoryXml(Context context){
		String appDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
		String xmlFileName = appDir + "/" + "searchhistroy.xml";
		File xmlFile = new File(xmlFileName);
		if(xmlFile.exists()){
			// Returns true whether or not a file existed or was deleted.
			xmlFile.delete();
		}
		return true;
	}
	
	/**
	 * 获取距当前的时间间隔
	 */
	public String getTime(String beforeTime) {
		Date before;
		if (beforeTime != null) {
			try {
				before = df.parse(beforeTime);
				Date after = new Date();
				
				// Formatting and reparsing now through df drops the milliseconds, so both times
				// are at whole-second precision before the subtraction.
				long time = (df.parse(df.format(after)).getTime() - before
						.getTime()) / 1000;
				// The cast applies to time before the division. Example: 7,300 seconds give 121
				// minutes, over 59, so the result is 2 hours; 90,000 seconds give 25 hours, over
				// 23, so the result is 1 day. A null or unparsable time returns an empty string.
				int mm = (int) time / 60;
				if (mm > 59) {
					int hh = (int) time / 3600;
					if(hh > 23){
						int dd = hh / 24;
						return dd + "天前";
					}
					return hh + "小时前";
				}
				return mm + "分钟前";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * 获取服务器图片文件列表
	 */
	public String[] getServerImage(){
		File file = new File(URL_DOWN_LOGO);
		if(file.exists()){
			return file.list();
		}
		return null;
	}
	
	/**
	 * 获取Text
	 */
	public String getText(int Id, List<LogisticsEntity> listEntity){
		if(listEntity != null){
			for(LogisticsEntity entity : listEntity){
				// Compares each entity id with the decimal text of Id and returns the first
				// match's name. An empty string comes back when the list is null or nothing
				// matches.
				if(entity.getEntityId().equals(String.valueOf(Id))){
					return entity.getCname();
				}
			}
		}
		return "";
	}
	
	public String getBussinessText(Context context, int business){
		// Every entity id in the business list must be numeric, because each is parsed with
		// Integer.parseInt; nothing matching returns an empty string.
		List<LogisticsEntity> lstBusiness = DYJXmlData.getInstance(context).getMapBusiness();
		for(LogisticsEntity b : lstBusiness){
			if(Integer.parseInt(b.getEntityId()) == business)
			return b.getCname();
		}
		return "";
	}
	/**
	 * 获取所属行业Id
	 */
	public  String getTradeValue(Context context, String trade){
		// Reverse lookup: finds the unit type whose name equals trade and returns its id, or an
		// empty string.
		List<LogisticsEntity> lstUnitType = DYJXmlData.getInstance(context).getMapUnitType();
		for(LogisticsEntity unitType : lstUnitType){
			if(unitType.getCname().equals(trade))
				return unitType.getEntityId();
		}
		return "";
	}
	/**
	 * 公司所属行业名称
	 */
	public String getTradeText(Context context, int trade){
		// The inverse of getTradeValue: maps a trade id back to its name through the same
		// unit-type list.
		List<LogisticsEntity> lstUnitType = DYJXmlData.getInstance(context).getMapUnitType();
		for(LogisticsEntity unitType : lstUnitType){
			if(unitType.getEntityId().equals(String.valueOf(trade)))
				return unitType.getCname();
		}
		return "";
	}
	
	/**
	 * 获取Text
	 */
	public String getText(String carrierText, String carrierText2, String carrierText3,
			String routeText, String routeText2, String routeText3){
		// Joins the non-empty parts with -->. Each carrier adds a trailing arrow, and each route
		// after the first gets a leading one. Example: carriers A and B with route R give
		// A-->B-->R; carrier A alone gives A-->.
		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(carrierText)){
			sb.append(carrierText);
			sb.append("-->");
		}
		if(!TextUtils.isEmpty(carrierText2)){
			sb.append(carrierText2);
			sb.append("-->");
		}
		if(!TextUtils.isEmpty(carrierText3)){
			sb.append(carrierText3);
			sb.append("-->");
		}
		if(!TextUtils.isEmpty(routeText)){
			sb.append(routeText);
		}
		if(!TextUtils.isEmpty(routeText2)){
			sb.append("-->");
			sb.append(routeText2);
		}
		if(!TextUtils.isEmpty(routeText3)){
			sb.append("-->");
			sb.append(routeText3);
		}
		return sb.toString();
	}
	
	/**
	 * 获取Text
	 */
	public String getText(String carrierText, String routeText){
		// Two-part form: carrier A with route R gives A-->R, and a lone carrier keeps its trailing
		// arrow.
		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(carrierText)){
			sb.append(carrierText);
			sb.append("-->");
		}
		if(!TextUtils.isEmpty(routeText)){
			sb.append(routeText);
		}
		return sb.toString();
	}
	
	/**
	 * Resource ids indexed by getBigIcon. It must be set through setBigIcon with at least 21
	 * entries before getBigIcon is called with a value from 1 to 22.
	 */
	private int[] bigIcon;
	/**
	 * 设置大图标
	 */
	public void setBigIcon(int[] bigIcon) {
		this.bigIcon = bigIcon;
	}

	
	public  int getBigIcon(int business){
		int icon = 0;
		// Business 1 and 2 share index 0, and each later value n uses index n-2, so 22 reads index
		// 20. Values outside 1 to 22 return 0 without touching the array.
		switch(business){
			case 1:
			case 2:
				icon = bigIcon[0];
				break;
			case 3:
				icon = bigIcon[1];
				break;
			case 4:
				icon = bigIcon[2];
				break;
			case 5:
				icon = bigIcon[3];
				break;
			case 6:
				icon = bigIcon[4];
				break;
			case 7:
				icon = bigIcon[5];
				break;
			case 8:
				icon = bigIcon[6];
				break;
			case 9:
				icon = bigIcon[7];
				break;
			case 10:
				icon = bigIcon[8];
				break;
			case 11:
				icon = bigIcon[9];
				break;
			case 12:
				icon = bigIcon[10];
				break;
			case 13:
				icon = bigIcon[11];
				break;
			case 14:
				icon = bigIcon[12];
				break;
			case 15:
				icon = bigIcon[13];
				break;
			case 16:
				icon = bigIcon[14];
				break;
			case 17:
				icon = bigIcon[15];
				break;
			case 18:
				icon = bigIcon[16];
				break;
			case 19:
				icon = bigIcon[17];
				break;
			case 20:
				icon = bigIcon[18];
				break;
			case 21:
				icon = bigIcon[19];
				break;
			case 22:
				icon = bigIcon[20];
				break;
		}
		return icon;
	}
	
	/**
	 * Needs at least 16 entries before getLittleIcon is called with a value from 1 to 18.
	 */
	private int[] littleIcon;
	/**
	 * 设置小图标
	 */
	public void setLittleIcon(int[] littleIcon) {
		this.littleIcon = littleIcon;
	}

	public  int getLittleIcon(int business){
		int icon = 0;
		// Values 1-4 map to index n-1, the pairs 5/6 and 7/8 share indexes 4 and 5, and 9-18 map
		// to n-3; other values return 0. Example: 12 reads index 9.
		switch(business){
			case 1:
				icon = littleIcon[0];
				break;
			case 2:
				icon = littleIcon[1];
				break;
			case 3:
				icon = littleIcon[2];
				break;
			case 4:
				icon = littleIcon[3];
				break;
			case 5:
			case 6:
				icon = littleIcon[4];
				break;
			case 7:
			case 8:
				icon = littleIcon[5];
				break;
			case 9:
				icon = littleIcon[6];
				break;
			case 10:
				icon = littleIcon[7];
				break;
			case 11:
				icon = littleIcon[8];
				break;
			case 12:
				icon = littleIcon[9];
				break;
			case 13:
				icon = littleIcon[10];
				break;
			case 14:
				icon = littleIcon[11];
				break;
			case 15:
				icon = littleIcon[12];
				break;
			case 16:
				icon = littleIcon[13];
				break;
			case 17:
				icon = littleIcon[14];
				break;
			case 18:
				icon = littleIcon[15];
				break;
		}
		return icon;
	}
	
	public String getLittleText(int business){
		String iconText = "";
		// Display label for business codes 1 to 18; any other code gives an empty string.
		switch(business){
			case 1:
				iconText = "国际贸易商";
				break;
			case 2:
				iconText = "货代公司";
				break;
			case 3:
				iconText = "集卡公司";
				break;
			case 4:
				iconText = "仓储公司";
				break;
			case 5:
				iconText = "报关公司";
				break;
			case 6:
				iconText = "报检公司";
				break;
			case 7:
				iconText = "船务公司";
				break;
			case 8:
				iconText = "船务代理";
				break;
			case 9:
				iconText = "航空公司";
				break;
			case 10:
				iconText = "码头公司";
				break;
			case 11:
				iconText = "堆场公司";
				break;
			case 12:
				iconText = "理货公司";
				break;
			case 13:
				iconText = "快递公司";
				break;
			case 14:
				iconText = "跑单公司";
				break;
			case 15:
				iconText = "海关";
				break;
			case 16:
				iconText = "商检局";
				break;
			case 17:
				iconText = "税务局";
				break;
			case 18:
				iconText = "其它";
				break;
		}
		return iconText;
	}
	
	public int getDefaultBusiness(int trade){
		int result = 0;
		// Maps a trade code to a business code. Trades 2, 7 and 8 all give 3, and unlisted values
		// such as 0 give 0.
		switch(trade){
			case 1://国际贸易商
				result = 1;
				break;
			case 2:
			case 7:
			case 8:
				result = 3;
				break;
			case 3://集卡
				result = 11;
				break;
			case 4://仓储
				result = 10;
				break;
			case 5://报关
				result = 12;
				break;
			case 6://报检
				result = 13;
				break;
			case 10://码头
				result = 14;
				break;
			case 11://堆场
				result = 15;
				break;
			case 12://理货
				result = 16;
				break;
			case 13://快递
				result = 17;
				break;
			case 14://跑单
				result = 18;
				break;
			case 15://海关
				result = 19;
				break;
			case 16://商检
				result = 20;
				break;
			case 17://税务
				result = 21;
				break;
			case 9:
				result = 6;
				break;
			case 18://其它
				result = 22;
				break;
		}
		return result;
	}
	
	public String getDefaultYs(int trade){
		String result = "";
		// Default service text per trade. Trades 2, 7, 8 and 9, and any other unlisted value, give
		// an empty string.
		switch(trade){
			case 1:
				result = "进出口贸易";
				break;
			case 3:
				result = "集卡服务";
				break;
			case 4:
				result = "仓储服务";
				break;
			case 5:
				result = "报关服务";
				break;
			case 6:
				result = "报检服务";
				break;
			case 10:
				result = "码头服务";
				break;
			case 11:
				result = "堆场服务";
				break;
			case 12:
				result = "理货服务";
				break;
			case 13:
				result = "快递服务";
				break;
			case 14:
				result = "跑单服务";
				break;
			case 15:
				result = "海关服务";
				break;
			case 16:
				result = "商检服务";
				break;
			case 17:
				result = "税务服务";
				break;
			case 18:
				result = "其它服务";
				break;
		}
		return result;
	}

	/**
	 * 获取本地时间
	 */
    public String getDateTime(){
		// Builds a fresh formatter on each call in the device's default locale, unlike the shared
		// df.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		return sDateFormat.format(new Date());
    }
    
    /**
     * Same pattern as df, but in the device's default locale; getGenDateMillsTime below adds
     * milliseconds.
     */
    public String getGenDateTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}
    
    public String getGenDateMillsTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		return sDateFormat.format(new Date());
	}
}
