/*
 * Stand-in for the state and rules of the app's freight service behind service.example (the /Service/
 * calls), kept in memory: users and their SMS codes, friends, transport templates (UserAdv), experts
 * and bosses (derived from the users), chat / group / customer-service messages and notices with their
 * delivered flags, photos, and the SMS texts it "sends". Freight rates, storage / trucking companies and
 * the published app version come from the seed file stubs/seed.xml. Every answer is the reply XML
 * that DyjBussinessLogic parses (see /work/shared/spec/server.md §3).
 */
package stubserver;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Store {

	/** The system / customer-service account: messages to it go to customer service, messages from it are notices. */
	static final int SYSTEM_UID = 1;
	/** Daily quotas handed to every account (sends, received messages, distinct partners) and the friend limit. */
	static final int SEND_QUOTA = 1000, RECEIVE_QUOTA = 1000, PLACE_QUOTA = 100, FRIEND_LIMIT = 10;
	static final int MAX_ADVS = 3;
	/** Trade 1 (国际贸易商, the cargo owner) is a "boss": badge utype 50, and may open the boss list. */
	static final int BOSS_TRADE = 1, BOSS_UTYPE = 50;

	static final class User {
		int id, trade, pbusiness, usex = 1, status;
		String mobile, lname, rname, pass, pcity = "", recode, sign = "", photoName;
		byte[] photo;

		boolean boss() {
			return trade == BOSS_TRADE;
		}
	}

	static final class Adv {
		int id, uid, carrierId, routeId, business;
	}

	static final class Msg {
		int id, fromUid, toUid;
		String text, time;
		boolean delivered;
	}

	/** One seed element: a freight rate (kind 1-4) or a company; attrs are its filter keys, fields its reply children. */
	static final class Row {
		final Map<String, String> attrs = new HashMap<String, String>();
		final Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	private final List<Adv> advs = new ArrayList<Adv>();
	private final List<Msg> msgs = new ArrayList<Msg>();
	private final Map<String, String> sms = new HashMap<String, String>();
	private final List<Row> rates = new ArrayList<Row>(), companies = new ArrayList<Row>();
	private final Row app = new Row();
	private final SecureRandom random = new SecureRandom();
	private int nextUser = 2, nextAdv = 1, nextMsg = 1;

	Store(File seed) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			Row row = "app".equals(e.getTagName()) ? app : new Row();
			for (int i = 0; i < e.getAttributes().getLength(); i++) {
				row.attrs.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
			}
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element) {
					row.fields.put(((Element) c).getTagName(), c.getTextContent().trim());
				}
			}
			if ("rate".equals(e.getTagName())) {
				rates.add(row);
			} else if ("company".equals(e.getTagName())) {
				companies.add(row);
			}
		}
	}

	// ---------------------------------------------------------------- accounts

	synchronized String register(String mobile, String name, String pass, String pcity, String recode, String trade) {
		if (empty(mobile) || empty(name) || empty(pass)) {
			return userXml(2, null);
		}
		if (byMobile(mobile) != null) {
			return userXml(0, null); // "mobile already exists"
		}
		User u = new User();
		u.id = nextUser++;
		u.mobile = mobile;
		u.lname = mobile;
		u.rname = name;
		u.pass = pass;
		u.pcity = pcity == null ? "" : pcity;
		u.recode = recode;
		u.trade = parseOr(trade, 0);
		users.put(u.id, u);
		return userXml(1, u);
	}

	/** LName, the login name, is the user's mobile; the name typed at registration is RName. */
	synchronized String login(String name, String pass) {
		User u = byLogin(name);
		return u != null && u.pass.equals(pass) ? userXml(1, u) : userXml(0, null);
	}

	synchronized String userInfo(int id) {
		User u = users.get(id);
		return userXml(u == null ? 0 : 1, u);
	}

	synchronized String getYzm(String mobile) {
		if (byMobile(mobile) == null) {
			return userXml(0, null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		sendSms(mobile, "您的验证码是" + code);
		return userXml(1, null);
	}

	synchronized String sendYzm(String mobile, String code) {
		User u = byMobile(mobile);
		if (u == null || code == null || !code.equals(codes.get(mobile))) {
			return userXml(0, null);
		}
		codes.remove(mobile);
		u.status = 1;
		return userXml(1, u);
	}

	synchronized String forgetPass(String mobile) {
		User u = byMobile(mobile);
		if (u == null) {
			return userXml(0, null);
		}
		sendSms(mobile, "您的登录密码是" + u.pass);
		return userXml(1, null);
	}

	/** A blank signature arrives as "-1" (or nothing) and clears it. */
	synchronized String modSign(int id, String sign) {
		User u = users.get(id);
		if (u == null) {
			return userXml(0, null);
		}
		u.sign = "-1".equals(sign) ? "" : sign.trim();
		return userXml(1, u);
	}

	/** "-1" in a slot leaves that field unchanged. */
	synchronized String modPerInfo(int id, String name, String pass, String usex, String pcity, String pbusiness, String trade) {
		User u = users.get(id);
		if (u == null) {
			return userXml(0, null);
		}
		int sex = set(usex) ? Integer.parseInt(usex) : u.usex; // parse all numbers before changing anything
		int business = set(pbusiness) ? Integer.parseInt(pbusiness) : u.pbusiness;
		int tr = set(trade) ? Integer.parseInt(trade) : u.trade;
		if (set(name) && !name.trim().isEmpty()) {
			u.rname = name.trim();
		}
		if (set(pass) && !pass.isEmpty()) {
			u.pass = pass;
		}
		if (set(pcity)) {
			u.pcity = pcity.trim();
		}
		u.usex = sex;
		u.pbusiness = business;
		u.trade = tr;
		return userXml(1, u);
	}

	synchronized String uploadPhoto(int id, String photoName, String content) {
		User u = users.get(id);
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(content == null ? "" : content.trim());
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (u == null || empty(photoName) || photoName.contains("/") || bytes.length == 0) {
			return userXml(0, null);
		}
		u.photoName = photoName;
		u.photo = bytes;
		return userXml(1, u);
	}

	/** The user's photo bytes when photoName is the one uploaded last, else null. */
	synchronized byte[] photo(int uid, String photoName) {
		User u = users.get(uid);
		return u != null && photoName.equals(u.photoName) ? u.photo : null;
	}

	// ---------------------------------------------------------------- transport templates (UserAdv)

	/** id -1 creates (1), else updates the caller's record (2); anything else fails (0). */
	synchronized String setUserAdv(int id, int uid, int carrierId, int routeId, int business) {
		int result = 0;
		if (users.containsKey(uid)) {
			Adv a = null;
			if (id == -1 && advsOf(uid).size() < MAX_ADVS) {
				a = new Adv();
				a.id = nextAdv++;
				a.uid = uid;
				advs.add(a);
				result = 1;
			} else {
				for (Adv x : advsOf(uid)) {
					if (x.id == id) {
						a = x;
						result = 2;
					}
				}
			}
			if (a != null) {
				a.carrierId = carrierId;
				a.routeId = routeId;
				a.business = business;
			}
		}
		return new X().open("UserAdv").el("Result", result).close("UserAdv").toString();
	}

	synchronized String userAdv(int uid) {
		List<Adv> list = advsOf(uid);
		X x = new X().open("UserAdvItem").el("Result", list.isEmpty() ? 0 : 1).open("Items");
		for (Adv a : list) {
			x.open("SearchResultItem").el("id", a.id).el("carrierId", a.carrierId).el("routeId", a.routeId).close("SearchResultItem");
		}
		return x.close("Items").close("UserAdvItem").toString();
	}

	// ---------------------------------------------------------------- experts, bosses, friends

	/**
	 * Experts (达人) are the SMS-verified users who are not bosses; bosses are the verified users of the boss
	 * trade. Filters: city name, business, carrier and route of one of the user's templates; -1 = any. The
	 * requester is left out, and at most topNum users are listed.
	 */
	synchronized String people(boolean bosses, int topNum, String pcity, int business, int carrierId, int routeId, int requester) {
		List<User> found = new ArrayList<User>();
		List<Adv> matched = new ArrayList<Adv>();
		for (User u : users.values()) {
			if (found.size() >= topNum || u.id == requester || u.status != 1 || u.boss() != bosses
					|| (!"-1".equals(pcity) && !u.pcity.equals(pcity.trim())) || (business != -1 && u.pbusiness != business)) {
				continue;
			}
			Adv hit = null;
			for (Adv a : advsOf(u.id)) {
				if (hit == null && (carrierId == -1 || a.carrierId == carrierId) && (routeId == -1 || a.routeId == routeId)) {
					hit = a;
				}
			}
			if (hit != null || (carrierId == -1 && routeId == -1)) {
				found.add(u);
				matched.add(hit);
			}
		}
		return listXml(found, matched);
	}

	synchronized String friends(int uid) {
		List<User> found = new ArrayList<User>();
		List<Adv> first = new ArrayList<Adv>();
		for (int id : friendsOf(uid)) {
			found.add(users.get(id));
			first.add(null);
		}
		return listXml(found, first);
	}

	/** 0 = no such mobile, 1 = already a friend, 2 = found; friendsQ is the requester's remaining friend quota. */
	synchronized String checkFriend(String mobile, int uid) {
		User u = byMobile(mobile);
		X x = new X().open("CheckFriend");
		if (u == null) {
			x.el("result", 0);
		} else {
			x.el("result", friendsOf(uid).contains(u.id) ? 1 : 2).el("Id", u.id).text("rname", u.rname).text("pcity", u.pcity)
					.el("pbusiness", u.pbusiness);
			List<Adv> list = advsOf(u.id);
			for (int i = 0; i < MAX_ADVS; i++) {
				String n = i == 0 ? "" : String.valueOf(i + 1);
				x.el("carrierId" + n, i < list.size() ? list.get(i).carrierId : 0).el("routeId" + n, i < list.size() ? list.get(i).routeId : 0);
			}
			x.el("utype", utype(u)).el("friendsQ", FRIEND_LIMIT - friendsOf(uid).size()).el("trade", u.trade).el("photoName", u.photoName);
		}
		return x.close("CheckFriend").toString();
	}

	/** 1 = already friends, 2 = friend quota used up, 3 = added, 0 = unknown user. */
	synchronized String addFriend(int from, int to) {
		Set<Integer> mine = friendsOf(from);
		int result = 0;
		if (users.containsKey(from) && users.containsKey(to) && from != to) {
			result = mine.contains(to) ? 1 : mine.size() >= FRIEND_LIMIT ? 2 : 3;
		}
		if (result == 3) {
			mine.add(to);
		}
		return new X().open("CheckFriend").el("result", result).el("friendsQ", FRIEND_LIMIT - mine.size()).close("CheckFriend").toString();
	}

	synchronized String deleteFriend(int from, int to) {
		boolean removed = friendsOf(from).remove(to);
		return new X().open("Relation").el("Result", removed ? 1 : 0).close("Relation").toString();
	}

	// ---------------------------------------------------------------- messages and notices

	synchronized String sendMessage(int from, int to, String text) {
		boolean ok = text != null && !text.isEmpty() && users.containsKey(from) && (to == SYSTEM_UID || users.containsKey(to));
		if (ok) {
			Msg m = addMsg(from, to, text);
			if (to == SYSTEM_UID) {
				System.out.println("[客服] message " + m.id + " from user " + from + ": " + text);
			}
		}
		return new X().open("SendMsg").el("Result", ok ? 1 : 0).close("SendMsg").toString();
	}

	/** The client echoes a pushed message (text still URL-encoded); that message counts as delivered. */
	synchronized String updateMsgStatus(int from, int to, String encoded, String time) {
		int n = 0;
		for (Msg m : msgs) {
			if (!m.delivered && m.fromUid == from && m.toUid == to && m.time.equals(time) && encode(m.text).equals(encoded)) {
				m.delivered = true;
				n++;
			}
		}
		return new X().open("CommonMsg").el("Result", n > 0 ? 1 : 0).close("CommonMsg").toString();
	}

	/** An SMS notice to a phone; a registered user also gets it as a notice from the system account. */
	synchronized String sendNotify(String mobile, String content) {
		if (empty(mobile) || empty(content)) {
			return userXml(0, null);
		}
		String text = "好友通知：" + content;
		sendSms(mobile, text);
		User u = byMobile(mobile);
		if (u != null) {
			addMsg(SYSTEM_UID, u.id, text);
		}
		return userXml(1, null);
	}

	/** R-MSG bytes of every undelivered message to uid (null when there is none), for the socket push. */
	synchronized byte[] push(int uid) {
		Map<Integer, Integer> perSender = new HashMap<Integer, Integer>();
		List<Msg> list = undeliveredTo(uid);
		for (Msg m : list) {
			Integer c = perSender.get(m.fromUid);
			perSender.put(m.fromUid, c == null ? 1 : c + 1);
		}
		if (list.isEmpty()) {
			return null;
		}
		X x = new X().open("ArrayOfListMsgInfo");
		for (Msg m : list) {
			User s = users.get(m.fromUid);
			x.open("ListMsgInfo").el("id", m.id).el("fromuid", m.fromUid).el("touid", m.toUid)
					.el("rname", s == null ? "系统消息" : s.rname).el("pbusiness", s == null ? 0 : s.pbusiness)
					.el("message", encode(m.text)).el("Mcount", perSender.get(m.fromUid)).el("utype", s == null ? 0 : utype(s))
					.el("updatetime", m.time).close("ListMsgInfo");
		}
		return x.close("ArrayOfListMsgInfo").toString().getBytes(StandardCharsets.UTF_8);
	}

	synchronized int undelivered(int uid) {
		return undeliveredTo(uid).size();
	}

	synchronized String lastSms(String mobile) {
		return sms.get(mobile);
	}

	// ---------------------------------------------------------------- seed data: rates, companies, app version

	/**
	 * Rates of one kind (1 full container, 2 special container, 3 LCL, 4 air) matching the ids in the query
	 * (0 or absent = any); searchType "1" lists all, otherwise only rates still valid today. Sorted by price
	 * (sort "0") or by Id, ascending for dir "1", and paged by pageIndex / pageSize.
	 */
	synchronized String search(int kind, String searchType, Map<String, String> q) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Row> found = new ArrayList<Row>();
		for (Row r : rates) {
			if (parseOr(r.attrs.get("kind"), 0) == kind && matches(r, q, "polid", "pol") && matches(r, q, "podid", "pod")
					&& matches(r, q, "routeid", "route") && matches(r, q, "carrierid", "carrier") && matches(r, q, "vcode", "gz")
					&& ("1".equals(searchType) || !field(r, "ValidEnd").isEmpty() && field(r, "ValidEnd").compareTo(today) >= 0)) {
				found.add(r);
			}
		}
		Comparator<Row> order = "0".equals(q.getOrDefault("sort", "0"))
				? Comparator.comparingDouble(Store::price) : Comparator.comparingInt(r -> parseOr(r.attrs.get("Id"), 0));
		found.sort("0".equals(q.get("dir")) ? order.reversed() : order);
		int size = Math.max(1, parseOr(q.get("pageSize"), 5)), index = Math.max(0, parseOr(q.get("pageIndex"), 0));
		X x = new X().open("SearchResult").el("PageSize", size).el("TotalCount", found.size())
				.el("TotalPages", (found.size() + size - 1) / size).open("Items");
		for (int i = index * size; i < found.size() && i < (index + 1) * size; i++) {
			rowXml(x, "Item", found.get(i));
		}
		return x.close("Items").close("SearchResult").toString();
	}

	/** The rate of this kind with this Id, or null (no such rate). */
	synchronized String detail(int kind, String id, String itemTag) {
		for (Row r : rates) {
			if (parseOr(r.attrs.get("kind"), 0) == kind && id.equals(r.attrs.get("Id"))) {
				return rowXml(new X().open("Detail"), itemTag, r).close("Detail").toString();
			}
		}
		return null;
	}

	/** Companies whose kind (仓储 storage, 拖车 trucking) is named in the query text, i.e. the screen title. */
	synchronized String storage(String comptype) {
		X x = new X().open("Items");
		int n = 0;
		for (Row r : companies) {
			String kind = r.attrs.get("kind");
			if (kind != null && comptype.contains(kind)) {
				x.open("StorageItem");
				for (Map.Entry<String, String> f : r.fields.entrySet()) {
					x.el(f.getKey(), f.getValue());
				}
				x.close("StorageItem");
				n++;
			}
		}
		return "<Storage><Result>" + (n > 0 ? 1 : 0) + "</Result>" + x.close("Items") + "</Storage>";
	}

	synchronized void publish(int versioncode) {
		app.attrs.put("versioncode", String.valueOf(versioncode));
	}

	synchronized String versionXml() {
		return new X().open("update").el("versioncode", parseOr(app.attrs.get("versioncode"), 1)).close("update").toString();
	}

	String apkPath() {
		return app.attrs.get("apk");
	}

	// ---------------------------------------------------------------- helpers

	private Msg addMsg(int from, int to, String text) {
		Msg m = new Msg();
		m.id = nextMsg++;
		m.fromUid = from;
		m.toUid = to;
		m.text = text;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		msgs.add(m);
		return m;
	}

	private List<Msg> undeliveredTo(int uid) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : msgs) {
			if (m.toUid == uid && !m.delivered) {
				list.add(m);
			}
		}
		return list;
	}

	private void sendSms(String mobile, String text) {
		sms.put(mobile, text);
		System.out.println("[SMS to " + mobile + "] " + text);
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private User byLogin(String name) {
		for (User u : users.values()) {
			if (u.lname.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private List<Adv> advsOf(int uid) {
		List<Adv> list = new ArrayList<Adv>();
		for (Adv a : advs) {
			if (a.uid == uid) {
				list.add(a);
			}
		}
		return list;
	}

	private Set<Integer> friendsOf(int uid) {
		Set<Integer> set = friends.get(uid);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			friends.put(uid, set);
		}
		return set;
	}

	private static int utype(User u) {
		return u.boss() ? BOSS_UTYPE : 0;
	}

	/** R-USER: the whole account, since login, ModPerInfo and ModSign replace the app's session user with it. */
	private static String userXml(int result, User u) {
		X x = new X().open("UserInfo").el("Result", result);
		if (u != null) {
			x.el("Id", u.id).el("Status", u.status).el("Usex", u.usex).el("LName", u.lname).text("RName", u.rname).text("pCity", u.pcity)
					.el("phascharge", 0).el("pScount", SEND_QUOTA).el("pRcount", RECEIVE_QUOTA).el("Mobile", u.mobile).el("CId", 0)
					.el("UserType", utype(u)).el("pbusiness", u.pbusiness).el("pPlace", PLACE_QUOTA).el("accreditation", 0)
					.text("acccomment", "").text("sign", u.sign).el("trade", u.trade).el("isboss", u.boss() ? 1 : 0).el("photoName", u.photoName);
		}
		return x.close("UserInfo").toString();
	}

	/** R-LIST; adv is the template that matched the filter, or null for the user's first one. Result 0 when empty. */
	private String listXml(List<User> list, List<Adv> adv) {
		X x = new X().open("UserDaRen").el("Result", list.isEmpty() ? 0 : 1).open("Items");
		for (int i = 0; i < list.size(); i++) {
			User u = list.get(i);
			Adv a = adv.get(i);
			if (a == null && !advsOf(u.id).isEmpty()) {
				a = advsOf(u.id).get(0);
			}
			x.open("UserDaRenItem").el("Id", u.id).text("rname", u.rname).text("pcity", u.pcity).el("carrierId", a == null ? 0 : a.carrierId)
					.el("routeId", a == null ? 0 : a.routeId).el("pbusiness", u.pbusiness).el("utype", utype(u)).el("mobile", u.mobile)
					.el("phascharge", 0).el("accreditation", 0).text("acccomment", "").text("sign", u.sign).el("trade", u.trade)
					.el("photoName", u.photoName).close("UserDaRenItem");
		}
		return x.close("Items").close("UserDaRen").toString();
	}

	private static X rowXml(X x, String tag, Row r) {
		x.open(tag).el("Id", r.attrs.get("Id"));
		for (Map.Entry<String, String> f : r.fields.entrySet()) {
			x.el(f.getKey(), f.getValue());
		}
		return x.close(tag);
	}

	private static boolean matches(Row r, Map<String, String> q, String param, String attr) {
		String want = q.get(param);
		return want == null || want.isEmpty() || "0".equals(want) || want.equals(r.attrs.get(attr));
	}

	private static String field(Row r, String key) {
		String v = r.fields.get(key);
		return v == null ? "" : v;
	}

	private static double price(Row r) {
		for (String key : new String[] { "C20GP", "Light" }) {
			try {
				return Double.parseDouble(field(r, key));
			} catch (NumberFormatException e) {
				// try the next price column
			}
		}
		return Double.MAX_VALUE;
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean set(String s) {
		return s != null && !"-1".equals(s);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int parseOr(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Compact XML writer: no indentation, & < > escaped; el leaves null or empty values out, text writes them empty. */
	static final class X {
		private final StringBuilder sb = new StringBuilder();

		X open(String tag) {
			sb.append('<').append(tag).append('>');
			return this;
		}

		X close(String tag) {
			sb.append("</").append(tag).append('>');
			return this;
		}

		X el(String tag, Object value) {
			String v = value == null ? "" : value.toString();
			return v.isEmpty() ? this : text(tag, v);
		}

		/** A text field the app reads as text even when empty, so it is sent as an empty element. */
		X text(String tag, String value) {
			open(tag);
			sb.append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			return close(tag);
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}
}
